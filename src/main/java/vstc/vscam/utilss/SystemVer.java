/*
 * Classifies a device by its firmware version string, expected as four dot-separated decimal
 * segments, and answers feature and model questions with static predicates. Most checks split on
 * '.', require exactly four parts, then compare the integer value of segment 1 against fixed
 * tables, and some also compare segments 2 and 0. Any other part count gives false, except
 * getIsFunction, which gives 0, and supportC46s, which gives true. getSystemVer reads a stored
 * string from the "system_firm" preferences, and c90sModelChange uses it to rewrite a saved model.
 * Some methods strip double quotes or catch NumberFormatException first, and the rest let parse
 * errors reach the caller.
 */
package vstc.vscam.utilss;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.MySharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.BaseApplication;
import vstc.vscam.utils.LogTools;

/**
 * 根据固件版本号（四段，以 "." 分隔）判断设备支持的功能
 */

public class SystemVer {

    public static boolean supportSensorCgi(String uid, String systemVerInfo) {
        boolean SupportSensor = false;
        try {
            // String.split drops trailing empty strings, so "1.5.2." yields three parts and fails
            // the length check. "1.5..2" keeps its empty segment and still has four parts.
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {

                int cgi_version = Integer.parseInt(sensorInfoString[1]);
                if ((cgi_version == 5) || (cgi_version == 6) || (cgi_version == 65) || (cgi_version == 57)
                        || (cgi_version == 68) || (cgi_version == 66)) {
                    SupportSensor = true;
                } else {
                    SupportSensor = false;
                }
            } else {
                SupportSensor = false;
            }
        } catch (NumberFormatException e) {

            // The trace is only printed, and control falls through to return the flag, which is
            // still false.
            e.printStackTrace();
        }

        return SupportSensor;
    }

    /**
     * 0:版本号格式不符
     * 1:id 为 5 或 65
     * 2:id 为 6 或 57
     * 3:id 在 1-9 之间
     * 4:其他
     * @param uid
     * @param systemVerInfo
     * @return
     */
    public static int getIsFunction(String uid, String systemVerInfo) {

        // There is no try block here, so a non-numeric segment 1 throws NumberFormatException to
        // the caller. A null string throws NullPointerException from split.
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {

            int cgi_version = Integer.parseInt(sensorInfoString[1]);
            // Order matters because ids 5 and 6 also fall in 1..9 and must be tested first.
            // Example: id 7 reaches the range test and returns 3, id 57 returns 2, and id 12
            // returns 4.
            if ((cgi_version == 5) || (cgi_version == 65)) {
                return 1;
            } else if ((cgi_version == 6) || (cgi_version == 57)) {
                return 2;
            } else if (cgi_version>=1&&cgi_version<=9) {
                return 3;
            } else {
                return 4;
            }
        }
        return 0;
    }

    /**
     * cgi_version<10 时返回 true
     * @param uid
     * @param systemVerInfo
     * @return
     */
    public static boolean getIsTCamera(String uid, String systemVerInfo) {
        boolean SupportSensor = false;
        try{
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]);
                // The test is signed, so id 0 and negative values such as "-3" also count as below
                // 10.
                if (cgi_version<10) {
                    return true;
                } else {
                    return false;
                }
            }
        }  catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Reached only for a part count other than four or after a caught NumberFormatException,
        // and both cases give false.
        return SupportSensor;
    }

    /**
     * Unlike the id checks, this reads segment 2. Values 0 through 40 inclusive and exactly 128
     * return true, and parse errors are not caught.
     */
    public static boolean getOutDoorFunction(String uid, String systemVerInfo) {

        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[2]);
            // Logs the parsed segment on every four-part input, before the range decision is made.
            LogTools.e("nnn"+cgi_version);
            if(cgi_version>=0 && cgi_version<=40){
                return true;
            }
            if(cgi_version == 128){
                return true;
            }
        }
        return false;
    }

    /** 是否支持预置位 */
    public static boolean supportPreset(String uid, String systemVerInfo) {

        boolean supportPre = false;
        try {
            // getSystemVer returns "0" for a missing key. That value returns false here, the same
            // result the length check below would give.
            if (systemVerInfo.equals("0")) {
                return false;
            }
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                // Eleven listed ids enable presets. Segment 2 is not consulted, so every build of
                // a listed id qualifies.
                if (cgi_version == 51 || cgi_version == 52 || cgi_version == 54 || cgi_version == 56
                        || cgi_version == 59 || cgi_version == 60 || cgi_version == 61 || cgi_version == 67
                        || cgi_version == 70 || cgi_version == 74 || cgi_version == 79) {
                    supportPre = true;
                } else {
                    supportPre = false;
                }
            } else {
                supportPre = false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return supportPre;
    }

    /**
     * Follows the shape of supportPreset, with seven ids and no special case for "0". A
     * non-numeric segment 1 is caught and gives false.
     */
    public static boolean isSupportWatcher(String uid, String systemVerInfo) {

        boolean supportPre = false;
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                if (cgi_version == 68 || cgi_version == 66 || cgi_version == 5 || cgi_version == 65
                        || cgi_version == 84 || cgi_version == 94 || cgi_version == 96) {
                    supportPre = true;
                } else {
                    supportPre = false;
                }
            } else {
                supportPre = false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return supportPre;
    }

    /** mp3 机型 */
    public static boolean isMP3Ver(String uid, String systemVerInfo) {
        // Single-id check for 58. Unlike supportPreset, a non-numeric segment 1 throws out of this
        // method.
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 58) {// mp3
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same single-id pattern as isMP3Ver, matching id 59. Segments 0, 2 and 3 are never parsed, so
     * they may hold any text.
     */
    public static boolean isBaByVer(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 59) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /** DoorBell */
    public static boolean isDoorBellVer(String uid, String systemVerInfo) {
        // Matches id 61 whatever segment 2 holds. isO10DoorBell and isC95Ver also require a
        // specific segment 2 value.
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 61) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isC38SPVer(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 82 && Integer.parseInt(sensorInfoString[2]) == 203) { // c38sp
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    /**
     * Five ids qualify with no per-build exceptions. supportAlarm also admits 68 and 66 but
     * rejects four builds of id 57.
     */
    public static boolean isAlarmCamera(String uid, String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if(cgi_version == 61 || cgi_version == 5 || cgi_version == 6
                    || cgi_version == 57 || cgi_version == 65){
                returnVer = true;
            }
        }
        return returnVer;
    }
    /**
     * id 为 63 或 81 时支持，81 的 237、211 版本除外
     *
     * @param uid
     * @param systemVerInfo
     * @return
     */
    public static boolean isSupportFocus(String uid, String systemVerInfo) {
        boolean returnVer = false;

        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Segment 2 is parsed before the id test, so a non-numeric segment 2 throws even for
            // ids that would be rejected.
            int cgi_version_secode = Integer.parseInt(sensorInfoString[2]); // 第二位版本号

            if (cgi_version == 63 || cgi_version == 81) {

                if (cgi_version == 81 && cgi_version_secode == 237) {
                    returnVer = false;
                } else if (cgi_version == 81 && cgi_version_secode == 211) {
                    returnVer = false;
                } else {
                    returnVer = true;
                }
            }
        }
        return returnVer;
    }

    /** C81 204 版本 */
    public static boolean isSupportZoomMul(String uid, String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id

            // Needs both id 81 and segment 2 equal to 204. Segment 2 is parsed only after the id
            // matches.
            if (cgi_version == 81 && Integer.parseInt(sensorInfoString[2]) == 204) {
                returnVer = true;
            } else {
                returnVer = false;
            }
        }
        return returnVer;
    }

    /**
     * Takes no uid. Returns true for id 3 with segment 2 equal to 64, or for ids 63 and 81 with
     * any segment 2.
     */
    public static boolean isSupportEnlarge(String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            // Short-circuit evaluation means segment 2 is parsed only when the id is 3. Segment 1
            // is parsed again below for the id test and yields the same value.
            if (Integer.parseInt(sensorInfoString[1]) == 3 && Integer.parseInt(sensorInfoString[2]) == 64) {
                return true;
            }
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 63 || cgi_version == 81) {
                returnVer = true;
            }
        }
        return returnVer;
    }

    /**
     * True for ids 64 and 70. isSupportRzi_zigbee covers ids 68 and 66, so no id satisfies both.
     */
    public static boolean isSupportRzi(String uid, String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id

            if (cgi_version == 64 || cgi_version == 70) {
                returnVer = true;
            } else {
                returnVer = false;
            }
        }
        return returnVer;
    }

    /**
     * This id pair also appears in supportSensorCgi, isSupportWatcher and supportAlarm.
     */
    public static boolean isSupportRzi_zigbee(String uid, String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id

            if (cgi_version == 68 || cgi_version == 66) {
                returnVer = true;
            } else {
                returnVer = false;
            }
        }
        return returnVer;
    }

    /** 支持传感器报警 */
    public static boolean supportAlarm(String uid, String systemVerInfo) {
        boolean sensorSupport = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            // There is no try block, so a non-numeric segment 1 throws. Segment 2 is parsed only
            // for id 57, inside the exclusion test.
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id

            if (cgi_version == 5 || cgi_version == 6 || cgi_version == 65 || cgi_version == 57 || cgi_version == 68
                    || cgi_version == 66) {
                // id 57 的 205、216、212、179 版本不支持
                if ((cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 205)
                        || (cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 216)
                        || (cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 212)
                        || (cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 179)) {
                    sensorSupport = false;
                } else {
                    sensorSupport = true;
                }
            } else {
                sensorSupport = false;
            }
        }
        return sensorSupport;
    }

    /**
     * True for ids 51, 54, 63 and 67. Every other id, 56 included, yields false.
     */
    public static boolean supportTranscribe(String uid, String systemVerInfo) {

        boolean supportPre = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 51) {
                supportPre = true;
            }
            else if (cgi_version == 54) {
                supportPre = true;
            } else if (cgi_version == 63 || cgi_version == 67) {
                supportPre = true;
            } else if (cgi_version == 56) {
                supportPre = false;
            } else {
                supportPre = false;

            }
        }
        return supportPre;
    }

    /**
     * Only id 65 qualifies, and both supportAlarm and isAlarmCamera also accept it.
     */
    public static boolean supportSiren(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 65) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Matches id 74 alone. supportVR60 accepts this id as well, plus one id-75 build.
     */
    public static boolean supportVR93(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 74) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean supportVR60(String uid, String systemVerInfo) {
        // Quotes are stripped because segment 0 is parsed below. A value wrapped in double quotes
        // would otherwise leave a quote on segment 0 and make parseInt throw.
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version == 74 || (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203 && Integer.parseInt(sensorInfoString[0])==219)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /** 是否是54 */
    public static boolean support54(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Returns true for both ids 54 and 80, with segment 2 ignored.
            if (cgi_version == 54 || cgi_version == 80) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持C46S，版本号格式不符时也返回 true
     */
    public static boolean supportC46s(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if (cgi_version != 84 && cgi_version != 94 && cgi_version != 96) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes only the version string. True for the (id, segment 2) pairs 60/30 and 88/203, and both
     * segments are parsed up front, so either one being non-numeric throws.
     */
    public static boolean supportPowerInfo(String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            int cgi_version_second = Integer.parseInt(sensorInfoString[2]); // id
            if ((cgi_version == 60 && cgi_version_second == 30)
                    || (cgi_version == 88 && cgi_version_second == 203)) {
                return true;
            }
        }
        return false;
    }
    /** 是否是C90s */
    public static boolean supportC90s(String systemVerInfo) {
        systemVerInfo=systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            // All three segments are parsed before any comparison, so non-numeric text in any of
            // them throws. Segment 3 is never parsed. c90sModelChange tests the same triple
            // against a stored value.
            int cgi_vendor = Integer.parseInt(sensorInfoString[0]);
            int cgi_version = Integer.parseInt(sensorInfoString[1]);
            int cgi_version_second = Integer.parseInt(sensorInfoString[2]); // id
            if (cgi_vendor == 48 && cgi_version == 88 && cgi_version_second == 203) {
                return true;
            }
        }
        return false;
    }

    /**
     * 265 C53 210
     * 
     * @param uid
     * @param systemVerInfo
     * @return
     */
    public static boolean support265(String uid, String systemVerInfo) {
        boolean returnVer = false;
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id

            // True for id 53 with segment 2 equal to 210. The trailing return of returnVer is
            // reached only for a part count other than four.
            if ((cgi_version_id == 53) && (Integer.parseInt(sensorInfoString[2]) == 210)) {
                return true;
            } else {
                return false;
            }
        }
        return returnVer;
    }

    /**
     * 是否支持265固件包下载(C53 210 || C82 230 || C53 235)
     * @param uid
     * @param systemVerInfo
     * @return
     */
    public static boolean support265Download(String uid, String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]);
            if (    (cgi_version == 53
                    && Integer.parseInt(sensorInfoString[2]) == 210) ||
                (cgi_version == 82
                    && Integer.parseInt(sensorInfoString[2]) == 230) ||
                (cgi_version == 53
                    && Integer.parseInt(sensorInfoString[2]) == 235)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持布防，警灯，警铃
     */
    public static boolean supportLightAndSiren(String systemVerInfo) {
        // Quotes are removed first because several terms below parse segment 0.
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if((cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 98 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 97 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 86 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 205) ||
                    (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203 && Integer.parseInt(sensorInfoString[0]) == 219)
                    ||
                    (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 220)||
                    (cgi_version == 52 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)
                    ||
                    (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)
                    ||
                    (cgi_version == 18 && Integer.parseInt(sensorInfoString[2]) == 210 && Integer.parseInt(sensorInfoString[0]) == 20)
                    ||
                    (cgi_version == 100 && Integer.parseInt(sensorInfoString[2]) == 230 && Integer.parseInt(sensorInfoString[0]) == 48)
                    ){

                return true;
            }
        }
        return false;
    }
    /**
     * 是否支持布防，警灯，警铃（O13、O10 版本）
     */
    public static boolean supportLightAndSirenO13AndO10(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Each of the four terms needs id, segment 2 and segment 0 together. Segment 0 is
            // parsed only after the id and segment 2 both match.
            if(
                            (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 220)||
                            (cgi_version == 52 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)
                            ||
                            (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)
                            ||
                            (cgi_version == 18 && Integer.parseInt(sensorInfoString[2]) == 210 && Integer.parseInt(sensorInfoString[0]) == 20)
                    ){

                return true;
            }
        }
        return false;
    }
    /**
     * 是否支持布防，警灯，警铃（其他版本）
     */
    public static boolean supportLightAndSirenOther(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Holds the remaining terms of supportLightAndSiren. For numeric input, that method's
            // result equals the OR of this one and supportLightAndSirenO13AndO10.
            if((cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 98 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 97 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 86 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                    (cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 205) ||
                    (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203 && Integer.parseInt(sensorInfoString[0]) == 219)
                    ||
                    (cgi_version == 100 && Integer.parseInt(sensorInfoString[2]) == 230 && Integer.parseInt(sensorInfoString[0]) == 48)
                    ){

                return true;
            }
        }
        return false;
    }
    /**
     *  C35S：C98+236,C97+236,C75+236
     */
    public static boolean isC35S(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Matches segment 2 equal to 236 for ids 98, 97 and 75. supportLightAndSirenOther
            // matches those ids with 203, so no input satisfies both.
            if((cgi_version == 98 && Integer.parseInt(sensorInfoString[2]) == 236) ||
                    (cgi_version == 97 && Integer.parseInt(sensorInfoString[2]) == 236) ||
                    (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 236)
                    ){
                return true;
            }
        }
        return false;
    }
    /**
     *  C52S：57 + 205
     */
    public static  boolean isC52S(String systemVerInfo){
        systemVerInfo = systemVerInfo.replace("\"", "");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // The same 57/205 pair is one of the exclusions in supportAlarm and one of the terms
            // of supportLightAndSiren.
            if(cgi_version == 57 && Integer.parseInt(sensorInfoString[2]) == 205){
                return true;
            }
        }
        return false;
    }
    /**
     * whether support low power
     */
    public static boolean supportLowPower(String systemVerInfo) {
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {

                int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
                int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本

                if((cgi_version_id == 79 && version_second_number == 30)
                        ||cgi_version_id == 80
                        ||(cgi_version_id == 60 && version_second_number == 30)
                        ||(cgi_version_id == 60 && version_second_number == 220)
                        ||version_second_number == 220
                )
                {
                    // Logs the full string only on a positive match.
                    LogTools.print("isLowPower supportLowPower :"+systemVerInfo);
                    return true;
                }
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * whether support OSD on low power
     */
    public static boolean supportOSDOnLowPower(String systemVerInfo) {
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
                int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本

                if((cgi_version_id == 79 && version_second_number == 30)
                        ||cgi_version_id == 80
                        ||(cgi_version_id == 60 && version_second_number == 30)
                )
                {
                    return true;
                }
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 是否支持休眠设置移动侦测
     * @return
     */
    public static boolean supportLowPowerDB(String systemVerInfo) {
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
                if(
                        (cgi_version_id == 79 && version_second_number == 30)||
                                (cgi_version_id == 60 && version_second_number == 30)||
                                (cgi_version_id == 60 && version_second_number == 220)
                        ){
                    return true;
                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isS1Deices(String systemVerInfo) {
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id

                // Checks id 80 alone. supportPhoneAPHost tests the same id but does not catch
                // parse errors.
                if(cgi_version == 80){
                    return true;
                }

                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * @param systemVerInfo
     * @return
     */

    public static boolean isBMW(String systemVerInfo) {
        try {
            // Segment 0 is parsed below, so a quoted stored value must be unwrapped first.
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_product = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本

                // Two vendor/id pairs qualify, both requiring segment 2 equal to 220. A match is
                // logged before returning.
                if(
                        (cgi_product == 10 && cgi_version == 104 && version_second_number == 220)
                                ||(cgi_product == 48 && cgi_version == 101 && version_second_number == 220)
                        ){
                    LogTools.print("isLowPower isBMW :SystemVer");
                    return true;
                }
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * @param systemVerInfo
     * @return
     */

    public static boolean isBMG(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_product = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本

                // Requires segment 0 of 10, id 103 and segment 2 of 220. isBMG2 drops the segment
                // 2 condition, so every input true here is also true there.
                if(
                        (cgi_product == 10 && cgi_version == 103 && version_second_number == 220)
                        ){
                    return true;
                }
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * C90S版本，模式改为IPC
     * @param keyId
     */
    public static void c90sModelChange(String keyId) {
        try {
            // Reads the stored string for keyId from the "system_firm" preferences. A missing key
            // yields "0", which splits to one part and skips the save.
            String systemVerInfo = getSystemVer(BaseApplication.getContext(),keyId);
            LogTools.print("c90sModelChange systemver:"+systemVerInfo);
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_product = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
                int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本
                // Uses the same triple as supportC90s. On a match, the stored model for keyId is
                // overwritten with "IPC" through MySharedPreferenceUtil, with 36 passed as the
                // last argument.
                if (
                       (cgi_product == 48 && cgi_version_id == 88 && version_second_number == 203)){
                    MySharedPreferenceUtil.saveModel(BaseApplication.getContext(), keyId,"IPC",36);
                }
            }

        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught and nothing is returned, so a failed parse
            // leaves the stored model unchanged.
            e.printStackTrace();
        }

    }
    /**
     * BMG  第二个版本
     * @param systemVerInfo
     * @return
     */

    public static boolean isBMG2(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_product = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本

                // Vendor 160 qualifies with any id and segment 2. Segment 2 is still parsed above,
                // so a non-numeric segment 2 lands in the catch and returns false even for vendor
                // 160.
                if(
                        (cgi_product == 10 && cgi_version == 103)
                                || cgi_product == 160
                        ){
                    return true;
                }
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * DV系列
     * @param systemVerInfo
     * @return
     */
    public static boolean isDV(String systemVerInfo){
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_product = Integer.parseInt(sensorInfoString[0]); // 公司id
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本
            // There is no try block, so a non-numeric segment 0, 1 or 2 throws. Returns true only
            // for the triple 48, 53, 237.
            if ((cgi_product == 48 && cgi_version == 53 && version_second_number == 237)) {
                return true;
            }
        }
        return false;
    }
    /***
     * 是否支持AP
     */
    public static boolean supportAP(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                if(
                        (cgi_version == 84 && Integer.parseInt(sensorInfoString[2]) == 75) ||
                                (cgi_version == 91 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                                (cgi_version == 84 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                                (cgi_version == 86 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                                (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                                (cgi_version == 88 && Integer.parseInt(sensorInfoString[2]) == 203) ||
                                (cgi_version == 80 && Integer.parseInt(sensorInfoString[2]) == 220) ||
                                (cgi_version == 52 && Integer.parseInt(sensorInfoString[2]) == 20) ||

                                (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 20) ||

                                (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 25) ||
                                (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 21) ||
                                (cgi_version == 52 && Integer.parseInt(sensorInfoString[2]) == 26) ||
                                (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 26)
                        ){

                    return true;
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * id 60 或 61，版本号 75
     */
    public static boolean isC95Ver(String uid, String systemVerInfo) {
        try {
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                if(cgi_version==61 && Integer.parseInt(sensorInfoString[2])==75){
                    return true;
                }else{
                    return cgi_version == 60 && Integer.parseInt(sensorInfoString[2]) == 75;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 是否有4G
     */
    public static boolean is4G(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_vendor = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
                // Two vendor/id/segment-2 triples qualify, both ending in 230. All three segments
                // are parsed before comparing, and parse failures return false.
                if(
                        (cgi_vendor == 10 && cgi_version == 1 && version_second_number == 230)
                                ||(cgi_vendor == 48 && cgi_version == 3 && version_second_number == 230)
                        ){
                    return true;
                }
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 是否是VO2
     */
    public static boolean isVO2(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_vendor = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
                // Matches the single triple 10, 2, 230. A four-part non-match falls through to the
                // final false instead of returning inside the block.
                if(
                        (cgi_vendor == 10 && cgi_version == 2 && version_second_number == 230)
                        ){
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isC13S(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Id 86 with segment 2 equal to 203 or 185. The 86/203 pair also satisfies
            // supportLightAndSirenOther and supportAP.
            if((cgi_version == 86 && Integer.parseInt(sensorInfoString[2]) == 203)
                    || (cgi_version == 86 && Integer.parseInt(sensorInfoString[2]) == 185)
                    ){
                return true;
            }
        }
        return false;
    }
    public static boolean supportApConfig(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Three pairs qualify, all with segment 2 equal to 203. Of these, 75/203 and 88/203
            // also appear in supportAP, and 97/203 does not.
            if((cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203) ||/**C75*/
                    (cgi_version == 97 && Integer.parseInt(sensorInfoString[2]) == 203) ||/**C97*/
                    ( cgi_version == 88 && Integer.parseInt(sensorInfoString[2]) == 203) /**C88*/
                    ){
                return true;
            }
        }
        return false;
    }

    public static boolean supportOEM(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // Five vendor-qualified triples. The four with ids 53, 52 and 18 are exactly the terms
            // of supportLightAndSirenO13AndO10, and the 219/75/203 triple is also in
            // supportLightAndSirenOther.
            if(
                    (cgi_version == 75 && Integer.parseInt(sensorInfoString[2]) == 203 && Integer.parseInt(sensorInfoString[0]) == 219) ||  //c75

                            (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 220)  // c53

                            ||(cgi_version == 52 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)

                            || //c53
                            (cgi_version == 53 && Integer.parseInt(sensorInfoString[2]) == 10 && Integer.parseInt(sensorInfoString[0]) == 20)
                            ||

                            (cgi_version == 18 && Integer.parseInt(sensorInfoString[2]) == 210 && Integer.parseInt(sensorInfoString[0]) == 20) //c18

                    ){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是E27
     * @param systemVerInfo
     * @return
     */
    public static boolean isE27(String systemVerInfo){
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            // True only for id 66 with segment 2 equal to 72. Segment 2 is parsed only when the id
            // is 66.
            if(cgi_version == 66 && Integer.parseInt(sensorInfoString[2]) == 72){
                return true;
            }
        }
        return false;
    }

    public static boolean supportPhoneAPHost(String systemVerInfo){
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            // There is no quote stripping or try block here. Only segment 1 is parsed, and a
            // non-numeric value there throws.
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            if(cgi_version == 80){
                return true;
            }
        }
        return false;
    }
/**
     * V2
     */
    public static boolean supportLowV2(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_vendor = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
                // True only for vendor 48, id 60 and segment 2 equal to 30. supportLowV3 runs the
                // same test with vendor 1.
                if(
     (cgi_vendor == 48 && cgi_version == 60 && version_second_number == 30)){
                    return true;
                }
            }

        } catch (Exception e) {
            // Exception is caught rather than only NumberFormatException. A null string, which
            // fails in replace, is therefore also logged and yields false.
            e.printStackTrace();
            LogTools.debug("set", "e="+e);
        }
        return false;
    }
    /**
     * V3
     */
    public static boolean supportLowV3(String systemVerInfo) {
        try {
            systemVerInfo = systemVerInfo.replace("\"","");
            String[] sensorInfoString = systemVerInfo.split("\\.");
            if (sensorInfoString.length == 4) {
                int cgi_vendor = Integer.parseInt(sensorInfoString[0]); // 公司id
                int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
                int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
                // Differs from supportLowV2 only in the vendor value, so no input satisfies both.
                if(
                        (cgi_vendor == 1 && cgi_version == 60 && version_second_number == 30)){
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogTools.debug("set", "e="+e);
        }
        return false;
    }
    /**
     * F24S
     */
    public static boolean isF24S(String systemVerInfo) {
        systemVerInfo = systemVerInfo.replace("\"","");
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_vendor = Integer.parseInt(sensorInfoString[0]); // 公司id
            int cgi_version = Integer.parseInt(sensorInfoString[1]); // id
            int version_second_number =  Integer.parseInt(sensorInfoString[2]); // 定制版本
            // Matches the triple 48, 53, 10 with no try block. supportLightAndSiren needs segment
            // 0 of 20 or 220 for that id and segment 2, so it rejects this input.
            if((cgi_vendor == 48 && cgi_version == 53 && version_second_number == 10)){
                return true;
            }
        }
        return false;
    }


    /**
     * 从shareP获取SystemVer
     * @param context
     * @param keyId
     * @return
     */
    public static String getSystemVer(Context context, String keyId) {

        // An absent key returns "0", which fails every four-part length test. Most predicates
        // therefore return false for it, while supportC46s returns true.
        SharedPreferences sp_ver = context.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        return sp_ver.getString(keyId, "0");
    }


    /**
     * whether is O10 wifi doorbell
     */
    public static boolean isO10DoorBell(String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
            if((cgi_version_id == 61 && Integer.parseInt(sensorInfoString[2]) == 72)||
                    (cgi_version_id == 60 && Integer.parseInt(sensorInfoString[2]) == 75)||
                    (cgi_version_id == 0 && Integer.parseInt(sensorInfoString[2]) == 60)
                    ){
                return true;
            }
        }
        return false;
    }

    /***
     * 默认支持信令功能
     */
    public static boolean supportDefaultCloud(String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
            int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本

            // Segment 2 is parsed up front, so a non-numeric value there throws. Id 61 qualifies
            // with any segment 2. The other terms combine supportAlarm's ids without its id-57
            // exclusions, the supportLowPower pairs except the bare 220 case, and the
            // isO10DoorBell pairs.
            if (cgi_version_id == 5 || cgi_version_id == 6 || cgi_version_id == 65 || cgi_version_id == 57 || cgi_version_id == 68 || cgi_version_id == 66||
            (cgi_version_id == 79 && version_second_number == 30)|| //c79
            (cgi_version_id == 80) ||
            (cgi_version_id == 60 && version_second_number == 30)||
            (cgi_version_id == 60 && version_second_number == 220)||
            (cgi_version_id == 61 && version_second_number == 72)||
            (cgi_version_id == 60 && version_second_number == 75)||
            (cgi_version_id == 0 && version_second_number == 60) ||
            (cgi_version_id == 61)

            ){
                return true;
            }
        }
        return false;
    }

    /***
     * C95
     */
    public static boolean supportC95(String systemVerInfo) {
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            int cgi_version_id = Integer.parseInt(sensorInfoString[1]); // 产品id
            int version_second_number = Integer.parseInt(sensorInfoString[2]); // 定制版本
            // Same 60/75 pair that isC95Ver accepts, without its id-61 case and without a try
            // block.
            if ((cgi_version_id == 60 && version_second_number == 75)
            ) {
                return true;
            }
        }
        return false;
    }
    /**
     * Holds the segment-2 strings that isDefaultQ matches. It stays empty until initQDevices runs
     * and is shared by every caller in the process.
     */
    public static List<String> qDevicesList = new ArrayList<>();

    /**
     * 第三段在 qDevicesList 中，或为 78.203 时返回 true
     * @param systemVerInfo
     * @return
     */
    public static boolean isDefaultQ(String systemVerInfo){
        String[] sensorInfoString = systemVerInfo.split("\\.");
        if (sensorInfoString.length == 4) {
            // Fills the list on first use, so isDefaultQ works without any prior setup.
            initQDevices();
            if (qDevicesList.contains(sensorInfoString[2])) {
                return true;
            }
            if (sensorInfoString[2].equals("203") && sensorInfoString[1].equals("78")) return true;
        }
        return false;
    }

    public static void initQDevices(){
        // Defaults are added only while the list is empty, so repeated calls do not duplicate
        // them. If any entry is already present, none of the six defaults is added.
        if (qDevicesList.size() <= 0) {
            qDevicesList.add("64");
            qDevicesList.add("72");
            qDevicesList.add("75");
            qDevicesList.add("20");
            qDevicesList.add("100");
            qDevicesList.add("30");
        }
    }


}
