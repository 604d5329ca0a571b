/*
 * Groups the integer and string codes shared across the client: scan results, home page mode,
 * request status with matching message texts, download states, photo request codes and a few
 * standalone values. As interface fields they are compile-time constants that callers compare
 * against or switch on.
 */
package com.privemex.constants;

public interface Define {
    /** 扫描状态码 */
    public static final int SCAN_SUCCESSFUL = 101;
    public static final int SCAN_FAILURE = 102;
    public static final int SCAN_INVALID = 103;
    public static final int SCAN_NOT = 104;

    /**
     * 主页标志位
     */
    public static final int USER_LOGIN = 1;
    /**
     * This pair reuses 0 and 1, and 1 is also STATUS_SUCCESS, so a value must be compared only
     * within the group it came from. The two groups cannot share one switch.
     */
    public static final int ADMIN_LOGIN = 0;

    /**
     * 登录 状 态
     */
    public static final int STATUS_SUCCESS = 1; // 成功
    public static final String STATUS_SUCCESS_MESSAGE = "成功 "; // 成功信息
    /**
     * Each status code is paired with the message constant beside it by naming only. Nothing maps
     * one to the other, so a caller that shows text picks the message itself.
     */
    public static final int STATUS_FAILURE = 2; // 失败
    public static final String STATUS_FAILURE_MESSAGE = "操作失败"; // 失败信息
    public static final int STATUS_SAVED_ERROR = 3; // 保存失败
    public static final String STATUS_SAVED_ERROR_MESSAGE = "保存失败"; // 保存失败信息
    public static final int STATUS_PARAMETER_ERROR = 4; // 参数错误
    public static final String STATUS_PARAMETER_ERROR_MESSAGE = "参数错误"; // 参数错误信息
    public static final int STATUS_NETWORK_ERROR = 5; // 网络异常
    public static final String STATUS_NETWORK_MESSAGE = "网络异常,,请重试"; // 网络异常信息

    /**
     * 删除推荐
     */
    public static final int DELETE_RECOMMEN = 40001;

    public static final String STATUS_LOGIN_TOKEN_TIMEOUT_MESSAGE = "TOKEN失效，重新登录";
    public static final int STATUS_LOGIN_TOKEN_TIMEOUT = 21;

    /**
     * 下载状态
     */
    public static final int DOWNLOAD_START = 10001; // 下载初始状态
    public static final int DOWNLOAD_LOADING = 10002; // 下载中状态
    public static final int DOWNLOAD_SUNCCESS = 10003; // 下载成功状态
    public static final int DOWNLOAD_PAUSE = 10004; // 下载暂停状态
    public static final int DOWNLOAD_ERROR = 10005; // 下载失败状态
    public static final int DELETE_BOOKS = 10006; // 删除所选书籍

    public static final String JSBRAGE_DATA = "jsBrage_data"; // 传递js data name

    /**
     * 编辑个人信息
     */
    public static final int PHOTO_REQUEST_CAMERA = 30002;// 拍照
    /**
     * The photo codes 30001 to 30003 differ from every other code here, so one result handler can
     * dispatch on them without clashing.
     */
    public static final int PHOTO_REQUEST_GALLERY = 30001;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 30003;// 结果

    /**
     * 返回内容为空的错误信息。
     */
    public static final String RESULT_ERROR_EMPTY = "返回内容为空 ";

}
