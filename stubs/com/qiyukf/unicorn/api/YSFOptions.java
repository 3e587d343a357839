// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

/** SDK options. */
public class YSFOptions {

    /** Made here, so callers can set fields on it straight away. */
    public UICustomization uiCustomization = new UICustomization();
}
