/*
 * Collects the string keys used to put values into and read them out of request parameters and
 * returned records, plus a handful of integer result codes. Each key is a literal that must match
 * the field name on the other side exactly, so changing a value changes which field is sent or
 * read. Several constants share a value. That makes them interchangeable, but they cannot be two
 * case labels in one switch.
 */
package com.privemex.constants;

/**
 * 传递中的参数 Key KEY
 */
public class DefineParamsKey {
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String MAIN_BOOK_INDEX = "MenuIndex";

    public static final String USER_PSW = "userpsw";
    public static final String PSW = "psw";
    public static final String ADDRESS = "address";
    public static final String TEL = "tel";
    public static final String USER_TEL = "userTel";
    public static final String PHONE = "phone";
    public static final String URL = "url";

    /**
     * These integer codes sit among the string keys but form their own set. RET_SUCCESS is 0
     * whereas Define.STATUS_SUCCESS is 1, so a result must be checked against the set it was
     * produced with.
     */
    public static final int RET_SUCCESS = 0;
    public static final int RET_WARNING = 1;
    public static final int RET_FAULT = 2;
    public static final int RET_USER_STOP = 255;
    public static final int RET_COMMAND = 7;
    public static final int RET_MEMORY = 8;
    /**
     * Written with an underscore, unlike the camelCase keys, so it only matches a field spelled
     * exactly volume_page.
     */
    public static final String VOLUME_PAGE ="volume_page";
    /**
     * 每条内容的关键字
     */
    public static final String HIGHTLIGHT = "hightlight";

    /**
     * 新闻编号
     */
    public static final String ID = "id";

    /**
     * 阅读数组
     */
    public static final String READ_RATE = "readRate";

    /**
     * 返回的内容信息
     */
    public static final String RETURN_MSG = "returnMsg";
    /**
     * 返回的状态值
     */
    public static final String RETURN_STATUS = "status";
    /**
     * 返回的结果字段
     */
    public static final String RETURN_RESULT = "result";
    /**
     * data
     */
    public static final String RETURN_DATA = "data";
    /**
     * Request paging keys, distinct strings from the currentPage, totalPage and pageSize keys
     * declared further down.
     */
    public static final String ROWS = "rows";
    public static final String PAGE = "page";
    public static final String PHCOUNT = "phcount";

    /**
     * 图片URL
     */
    public static final String IMG_PATH = "imgPath";
    public static final String COVER_URL = "coverUrl";

    /**
     * 图书 名
     */
    public static final String BIB_NAME = "bibName";

    /**
     * 图书分类 名
     */
    public static final String CLASSIFY_CODE = "classifyCode";

    /**
     * 厂商名称
     */
    public static final String PUB_NAME = "pubName";

    /**
     * 简介
     */
    public static final String DESCRIBE = "describe";

    /**
     * 作者
     */
    public static final String AUTHOR = "author";

    /**
     * 价格
     */
    public static final String PRICE = "price";

    /**
     * isbn 号
     */
    public static final String ISBN = "isbn";

    /**
     * 出版日期
     */
    public static final String PUB_TIME = "pubTime";
    /**
     * The literal is pudDate, a different key from PUB_TIME's pubTime, so lookups through this
     * constant match only a field with that exact spelling.
     */
    public static final String PUB_DATE = "pudDate";

    /**
     * 标签
     */
    public static final String FIELDS = "fields";

    /**
     * 图书GID
     */
    public static final String BOOK_GID = "bookGid";
    /**
     * 图书来源
     */
    public static final String BOOK_SORCE = "bookSorce";
    /**
     * bibGid is a separate key from BOOK_GID's bookGid, so the two ids travel under different
     * names and cannot be substituted for each other.
     */
    public static final String BIB_GID = "bibGid";
    /**
     * 作者简介
     */
    public static final String BOOK_SUMMARY = "bookSummary";
    /**
     * 图书目录
     */
    public static final String BOOK_CONTENTS = "bookContents";

    /**
     * 图书添加字段
     */
    public static final String KEY = "key";
    public static final String PARAM_VALUE = "paramValue";
    public static final String FIELD_VALS = "fieldVals";

    /**
     * 删除图书字段
     */
    public static final String GIDS = "gids";
    public static final String NUM = "num";
    /**
     * Book_NUM maps to bookNum and NUM to num, so these are two different fields despite the
     * similar names.
     */
    public static final String Book_NUM = "bookNum";

    /**
     * 服类型
     */
    public static final String CIRCULATE_GID = "circulateGid";

    /**
     * 分馆
     */
    public static final String LIB_NAME = "libName";
    public static final String LIB_COLL = "libColl";
    public static final String ORG_GID = "orgGid";

    public static final String RANK_TYPE = "rankType";
    /**
     * 服务ＩＤ
     */
    public static final String AGREEMENT_GID = "agreementGid";

    /**
     * 本地查询参数
     */
    public static final String LOCAL_SEARCH = "localSearch";

    /**
     * 推荐 查询
     */
    public static final String RECOMMEN_SEARCH = "recommendSearch";

    /**
     * RequestParams 提交字典。
     */
    public static final String SEARCH_COND = "searchCond";
    public static final String KEYWORDS = "keywords";
    public static final String PASSPORT = "passport";
    public static final String DEPARTMENT = "department";
    public static final String CLIENT_TYPE = "clientType";
    public static final String PAGE_CONTENT = "pageContent";
    public static final String AUTHORIZATIONCODE = "authorizationCode";
    /**
     * Same literal as AUTHORIZATIONCODE, so either constant reads or writes the same field. They
     * cannot both be case labels in one String switch.
     */
    public static final String AUTHORIZATION_CODE = "authorizationCode";
    public static final String LIB_URL = "liburl";

    public static final String PAGE_NAME = "pageName";
    public static final String COLLECTION = "collection";

    public static final String LOGIN_DATE = "logindate";

    public static final String CLASSIFY_NAME_LIST = "classifyNameList";
    public static final String USER_TYPE_CODE = "userTypeCode";
    /**
     * Duplicates USER_TYPE_CODE's value, so the same interchangeability and switch restriction
     * apply as for the authorization code pair.
     */
    public static final String USERTYPE_CODE = "userTypeCode";
    public static final String EBOOK = "ebook";
    public static final String ALLOW_NET_DOWNLOAD = "allowNetDownload";
    /**
     * Holds the key dstPath, so the field read or written through this constant is named dstPath.
     */
    public static final String DAT_PATH = "dstPath";
    /**
     * 是否已经下载
     */
    public static final String PROPERTY = "property";

    /**
     * The sort keys differ in spelling and case (sortfields is all lowercase). Matching is exact,
     * so each must be used with precisely the field it names.
     */
    public static final String SORTFIELDS = "sortfields";
    public static final String SORT_FLAGS = "sortFlags";
    public static final String SORT_KEY = "sortKey";
    public static final String SORT_TYPE = "sortType";

    /**
     * 返回借书记录数据字段
     */
    public static final String RETURN_USERCARDCODEDTO = "userCardCodeDTO";
    public static final String FLOOR = "floor";

    public static final String CLASSIFY_GID = "classifyGid";

    /**
     * lendAuthorizationCode and opraterAuthorizationCode are separate keys from authorizationCode,
     * so each carries its own value.
     */
    public static final String LEND_AUTHORIZATION_CODE = "lendAuthorizationCode";
    public static final String OPRATER_AUTHORIZATION_CODE = "opraterAuthorizationCode";
    public static final String CARD_CODE = "cardCode";

    /**
     * 推修阅读需要的参数
     */
    public static final String TITLE = "title";
    public static final String CONTEN_ID = "contentId";

    /**
     * gid is a generic key distinct from bookGid, orgGid and the other specific id keys, so a
     * record read through it must use exactly that field name.
     */
    public static final String GID = "gid";
    public static final String START_DATE = "startDate";
    public static final String ORG_TYPE = "orgType";
    /**
     * toMail and email are separate keys, so neither value is read from or written to the other's
     * field.
     */
    public static final String TO_MAIL = "toMail";
    public static final String EMAIL = "email";
    public static final String BTYPE = "btype";
    /**
     * 推修阅读需要的参数 结束
     */

    // 显示内容
    public static final String SHOW_MODE = "showMode";

    // 前台登陆
    public static final String PASSWORD = "password";
    /**
     * password here is distinct from PSW (psw), USER_PSW (userpsw) and the OLD_PASSWORD and
     * NEW_PASSWORD pair further down, and each names its own field.
     */
    public static final String TOKEN = "token";

    // 用户基础信息
    public static final String RETURN_PASSPORTINFODTO = "passportInfoDTO";
    // 用户详细信息
    public static final String RETURN_PASSPORTINFODETAILDTO = "passportInfoDetailDTO";
    // 机构信息
    public static final String RETURN_ORGINFODTOLIST = "orgInfoDTOList";

    /**
     * Like the passport and organization reply keys above, sessionDto names a nested object in a
     * reply and must match that field name exactly.
     */
    public static final String RETURN_SESSION_DTO = "sessionDto";
    // 前台登陆返回符当前Page
    public static final String RETURN_CURRENTPAGE = "currentPage";
    // 前台登陆返回符合TotalPage
    public static final String RETURN_TOTALPAGE = "totalPage";
    // 前台登陆返回符合条件的pageSize
    public static final String RETURN_PAGESIZE = "pageSize";

    // 个人空间通知消息传递
    public static final String NOTICE_GID = "noticeGid";

    // 图书排行类型
    public static final String END_DATE = "endDate";

    // 借阅信息
    public static final String RETURN_BORROWBOOKDTO = "borrowBookDTO";

    // 新闻公告
    public static final String AREA_GID = "areaGid";
    public static final String NOTICE_TYPE = "noticeType";
    public static final String OPERATE_STATUS = "operateStatus";

    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";

    public static final String RECOMMEND_COUNT = "recommendCount";

    public static final String PIC_URL = "picUrl";
    // 是否第一次登陆
    public static final String IS_FIRST_LOGIN = "isFirstLogin";

    public static final String RECEIVER_GID = "receiverGid";
    /**
     * searchType and searchContent differ from SEARCH_COND, KEYWORDS and the local and recommend
     * search keys, and each names its own field.
     */
    public static final String SEARCH_TYPE = "searchType";
    public static final String SEARCH_CONTENT = "searchContent";

    public static final String NICK_NAME = "nickName";
    public static final String PASSPORT_TYPE = "passportType";
    public static final String SEX = "sex";
    public static final String PASSPORT_GID = "passportGid";
    public static final String BOOK_NAME = "bookName";
    public static final String LECTURENOTICE_GID = "lectureNoticeGid";

    /**
     * Uses the underscore spelling like VOLUME_PAGE, while updateTime below returns to camelCase.
     */
    public static final String LOCK_SCREEN = "lock_screen";
    public static final String UPDATE_TIME = "updateTime";

}
