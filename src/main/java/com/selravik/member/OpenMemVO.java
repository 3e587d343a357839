/*
 * Data holder for a list of membership card response objects.
 */
package com.selravik.member;

import java.util.List;

public class OpenMemVO {
    public List<MemberShipNewResponseVO> memberCards;


}
