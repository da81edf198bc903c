/*
 * Classifies the build by SysConfig.SPID: the five listed ids count as non-official channels and
 * any other id as official. "232" is also the one id for which isMiSpId is true.
 */
package net.braletor.ott.sk.utils;

import net.braletor.ott.sk.constant.SysConfig;

public class JudgeUtils {

    /**
     * 是否为官方渠道
     */
    public static boolean isOfficialChannel(){
        switch (SysConfig.SPID){
            case "225":
            case "204":
            case "203":
            case "212":
            case "232":
                return false;
            default:
                return true;
        }
    }

    /**
     *  是否小米spId
     */
    public static boolean isMiSpId(){
        return "232".equals(SysConfig.SPID);
    }
}
