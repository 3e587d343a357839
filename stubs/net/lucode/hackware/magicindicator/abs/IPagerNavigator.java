// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only what this app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: gets the pager's scroll events and draws the tabs. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
