/*
 * Groups the teacher app's shared constants: server method names, result strings, user attribute
 * names, error codes, preference keys, intent extras, request codes and file paths. Fields
 * declared in an interface are implicitly public static final. The string and int literals are
 * compile-time constants that get copied into the classes using them, so changing one means
 * rebuilding those classes. The two path fields call Environment instead, so they are computed
 * when the interface is initialized.
 */
package com.torrevan.joycampus.teacher;

import android.os.Environment;

import java.io.File;

public interface ConstantValue {

    /**
     * A constant false; branches tested on it stay inactive unless it is changed and the classes
     * using it are rebuilt.
     */
    boolean isDeveloper = false;

    String DEFAULT_EMAIL = "@fake.com";
    String CONST_FIELD_TRUE = "true";

    String LOCAL_BROADCAST_ACTION = "graten_broadcast_action";

    // HttpResult
    String HTTP_RESULT_OK = "ok";
    String HTTP_RESULT_ERROR = "error";

    String ALIAS = "contact@mail.example";

    // http uri
    String JOYBABY_TEACHER_CHECK_UPDATE_URI = "http://update.example/sysupdate.php?type=65";


    // http Method
    String METHOD_LOGIN = "login";
    String METHOD_LOGOUT = "logout";
    String METHOD_REGISTER = "register";
    String METHOD_MODIFY_PWD = "modifyPwd";

    String METHOD_GET_PARENT_INFO = "getParentInfo";
    /**
     * Has the same value, "modifyInfo", as METHOD_MODIFY_TEACHER_INFO, so the two cannot be told
     * apart by value.
     */
    String METHOD_MODIFY_PARENT_INFO = "modifyInfo";
    String METHOD_GET_BABY_INFO = "getBabyInfo";
    String METHOD_GET_BABY_STATE = "getBabyDy";
    String METHOD_DELETE_BABY_DYNAMIC = "deleteBabyDy";

    String METHOD_GET_TEACHER_INFO = "getTeacherInfo";
    String METHOD_MODIFY_TEACHER_INFO = "modifyInfo";

    // leancloud attr
    String LC_ATTR_SESSIONTOKEN = "sessionToken";
    String LC_ATTR_OBJECT_ID = "objectId";
    String LC_USER_ATTR_TAG = "tag";
    String LC_USER_ATTR_CLASS_ID = "classId";
    String LC_USER_ATTR_GARDEN_ID = "gardenId";
    String LC_USER_ATTR_IMG = "userImage";
    String LC_USER_ATTR_ROLE = "role";

    int ERROR_CODE_DB_FAIL = 801;// "服务器处理失败"
    int ERROR_CODE_DB_USER_TOKEN_INVALID = 809; // token invalid
    int ERROR_CODE_USER_LOCKED = 810; // user locked
    int ERROR_CODE_LOGIN_MANY_TIMES = 812; // 密码连续错误次数过多

    int ERROR_DB_USER_NOT_EXSIT = 804;//"用户不存在"
    int ERROR_DB_USER_PASS_ERR = 805;//密码错误

    /**
     * Preference keys for the stored token, the update-check result and the parent, baby and
     * teacher info.
     */
    String SP_TOKEN = "token";
    String SP_CHECK_UPDATE_RESULT = "checkUpdateResult";
    String SP_PARENT_INFO = "parentInfo";
    String SP_BABY_INFO = "babyInfo";
    String SP_TEACHER_INFO = "teacherInfo";

    int NOTIFY_ID = 12345;

    public static final int REQUEST_CAMERA = 0;

    /**
     * Resolved once from the external storage root when the interface is initialized; it ends with
     * a separator so a file name can be appended directly.
     */
    String SYSTEM_CAMERA_GALLERY_DIR = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    String METHOD_DELETE_GARTEN_NOTIFICATION = "deleteGartenDy";
    String METHOD_GET_KINDERGARTEN_NOTIFICATION = "getGartenDy";

    /**
     * Extra key names; the sending and receiving sides must use the same constant to find a value.
     */
    String EXTRA_CURRENT_SHOW_INDEX = "currentIndex";
    String EXTRA_IS_SHOW_DEL_BTN = "showDel";
    String EXTRA_IS_SHOW_DOWNLOAD_BTN = "showDownload";
    String EXTRA_BIGIMG_URL_LIST = "imgUrl";

    String EXTRA_GARDEN_NOTIFY_DETAIL = "gartenNotifyDetail";
    String EXTRA_GARDEN_NOTIFY_TITLE = "gartenNotifyTitle";

    String EXTRA_SHOULD_REFRESH_NOTIFY_LIST = "shouldRefreshNotifyList" ;

    String EXTRA_GARTEN_NOTIFY = "gartenNotify";
    String EXTRA_COULD_SHOW_DELETE_ICON = "notifyDetailCouldShowDeleteIcon";

    /**
     * Request codes 200 to 203 and 1000, together with REQUEST_CAMERA 0, are all distinct, so a
     * result can be matched to its request.
     */
    int REQUEST_SELETE_IMAGE_VIEWER = 200;

    int REQUEST_GO_TO_PUBLISH = 201;
    int REQUEST_FROM_NOTIFY_LIST = 202;
    int REQUEST_FROM_NOTIFY_DETAIL = 203;

    int REQUEST_BIG_IMAGE_VIEWER = 1000;

    String HAS_NEW_GARTEN_NOTIFY = "has_new_garten_notify";

    String METHOD_GET_GARDEN_INTRODUCE = "getGartenDetail";

    /**
     * 直播相关接口
     */
    String METHOD_GET_LIVE_PLAY = "getLivePlay";
    String METHOD_GET_LIVE_PLAY_DEVICEID = "getLivePlayByDevID";

    String LC_CAMERA_ATTR_ONOFF = "onoff";

    String EXTRA_WEBVIEW_DESC = "webviewDesc";
    String EXTRA_WEBVIEW_URL = "webviewUrl";
    String EXTRA_ERROR_INFO = "errorInfo";

    // REQUEST PARAM
    String INTENT_EXTRA_PHONENUMBER = "phonenumber";
    String INTENT_EXTRA_VERTIFYCODE = "vertifycode";
    String INTENT_EXTRA_LISTVIEW_POSITION = "position";
    String EXTRA_GRAVITY_Y = "gravity_y";
    String EXTRA_GRAVITY_X = "gravity_x";
    String EXTRA_GRAVITY_Z = "gravity_z";
    String EXTRA_WHERE_COME_FROM = "whereComeFrom";

    String DEBUG_LEANCLOUD_FILENAME = "leancloud_key.conf";
    String DEBUG_URL_FILENAME = "debug_url.conf";
    /**
     * Also computed at initialization; unlike the gallery path, it is built from the absolute path
     * string and ends with a slash.
     */
    String DEBUG_URL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/";
}
