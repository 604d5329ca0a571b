/*
 * Holds the app's remote endpoints as string constants in three forms: full web addresses built by
 * joining PATH, PORT and a path; service-call descriptors written as
 * "fully.qualified.Interface.method(parameterNames)"; and short relative page paths or route keys
 * such as "BookDetail/AddToShelf". Every field is a static final String initialised from literals
 * or from other such constants. That makes each one a compile-time constant that Java copies into
 * every class that reads it, so a changed value reaches callers only after they are recompiled.
 * Several descriptors name the same service method, some with a different parameter name.
 */
package com.privemex.constants;

public class UrlPath {

    // 本地资源
    public static final String LOCAL_ROOT = "http://app/" + "/TianTianReader/";

    /**
     * Base address for the derived web addresses, with no trailing slash. Each path joined onto it
     * starts with "/", so the two meet with exactly one slash.
     */
    public static final String PATH = "http://www.library-portal.example";

    /**
     * Joined straight after PATH with no separator, so any non-empty value must carry its own
     * leading colon. For example, ":8080" would turn ROOT_URL into PATH + ":8080/ecp/rest". Empty,
     * it leaves every PATH + PORT address equal to PATH plus the path.
     */
    public static final String PORT = "";


    // 服务端资源根路径
    public static final String ROOT_URL = PATH + PORT + "/ecp/rest";

    /**
     * The query string is already open with a fixed bib value, so any extra parameter a caller
     * appends must begin with "&", not "?".
     */
    public static final String BOOK_READ_ONLINE = PATH + PORT + "/reader/wapreader.html?bib=815761";

    // 下载电子书
    public static final String EBOOK_DOWNLOAD = PATH + PORT + "/ecp/downloadbook";

    /**
     * Built from PATH alone without PORT, so setting a port does not change this upload address.
     */
    public static final String COMMON_METHOD_UPLOAD = PATH + "/ecp/image.cloud";


    /**
     * 检查最新版本
     */
    public static final String CHECK_LEAST_VIERSION = "com.cloud.bizinterface.service.ICheckVersionService.checkLastVersion(clientType)";

    /**
     * 借阅转馆
     */
    public static final String BORROW_TRANSFER = PATH + PORT + "/ttweb/html/app/app.html?callName=com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransfer(RequestParameterMap)*operate=borrowTransfer*paramValue=";

    /**
     * App下载分享
     */
    public static final String SHARE_PATH = "http://www.library-portal.example";

    /**
     * app中心
     * 根据组织Gid，查询App的相关信息（包括用户信息的应用程序）。
     */
    public static final String FIND_SOFT_LIST = "com.cloud.bizinterface.service.IMyAppService.queryAppInfoThreeInOne(paramMap)";

    /**
     * app中心
     * 添加通行证用户软件的关系
     */
    public static final String ADD_SOFT_LIST = "com.cloud.bizinterface.service.IAppCenterService.addAppInfoByGid(paramMap)";

    /**
     * app中心
     * 删除当前通行证下应用的信息
     */
    public static final String DEL_SOFT_LIST = "com.cloud.bizinterface.service.IMyAppService.deletePassportAppInfo(paramMap)";

    /**
     * 购物车-查询用户信息
     */
    public static final String GET_CHECK_USERPASSPORT_BYTOKEN = "com.cloud.service.ICommonQueryService.checkUserPassPortByToken(token)";

    /**
     * 通行证登录
     */
    public static final String USER_PASS_POR_BY_NAME_PSW = "com.cloud.service.ICommonQueryService.checkUserPassPortByNamePsw(paramMap)";


    /**
     * 管理员查询
     */
    public static final String USER_PASS_POR_BY_ADMIN_PSW = "com.cloud.service.ICommonQueryService.checkLoginByPassportInfo(paramMap)";


    /*********************************文化中心（藏书、竞赛、资讯、趣图、通讯录、推荐活动）开始*********************************/
    /**
     * 藏书查询
     * 查询某个机构下，书籍的馆藏情况
     */
    public static final String QUERY_BORROW_BOOK = "com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowBook(RequestParameterMap)";


    /**
     * 能借册详情
     */
    public static final String IS_READING = "com.cloud.bizinterface.service.ILibraryCollService.queryBookNowBorrowByPK(paramMap)";
    /**
     * Same service interface as IS_READING but names the copy-by-primary-key query. It passes its
     * arguments under the name paramMap.
     */
    public static final String LOST_CAN_BORROW = "com.cloud.bizinterface.service.ILibraryCollService.queryBookCopyByPK(paramMap)";

    /**
     * 竞赛排名查询
     * 返回用户竞赛排名信息。
     */
    public static final String SCHOLAR_RANK = "com.cloud.bizinterface.service.IReadRankService.queryUserReadRank(RequestParameterMap)";

    /**
     * 查看用户用户借阅榜信息
     */
    public static final String CROWN_RANK = "com.cloud.bizinterface.service.IReadRankService.queryBookReadRank(RequestParameterMap)";

    /**
     * 查询资讯消息
     */
    public static final String GET_TOP_NEWS_INFO = "com.cloud.bizinterface.service.IHotNewsService.getTopNewsInfo()";
    /**
     * Takes a single orgGid argument rather than a parameter map, so the caller supplies one
     * value, not a map.
     */
    public static final String QUERY_ORG_BY_ORGGID = "com.cloud.bizinterface.service.IOrgService.queryOrgCustomTypeByOrgGid(orgGid)";

    /**
     * 查询机构定制模块
     * <p>
     * 查询机构定制首页各模块内容（包括电子书首页、本馆藏书首页、热点资讯、电子书大图）。
     */
    public static final String FIND_MAIN_FRAME = "com.cloud.bizinterface.service.IBookListTypeService.queryBookListTwoInOne(paramMap)";

    /**
     * 根据机构ID和图书排行编号查询推荐图书列表
     * （ 新的自出版图书和书友推荐自荐等图书）
     */
    public static final String RECOMM_MAIN_NEWPUB = "com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(RequestParameterMap)";

    /**
     * 你没读过的书
     */
    public static final String RECOMM_RECENT_MUST = "com.cloud.bizinterface.service.IReaderRecommendService.queryBookListByCount(paramMap)";


    /**
     * 搜索排行
     */
    public static final String RECOMM_ICIP_SEARCH = "com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(RequestParameterMap)";


    /**
     * 书籍展示正选列表
     */
    public static final String QUERY_BOOK_LISTTYPE = "com.cloud.bizinterface.service.IBookListTypeService.queryBookListType(paramMap)";

    /**
     * 搜索热词
     */
    public static final String GET_HOT_SEARCH_KEYWORDS = "com.cloud.bizinterface.service.ILibraryCollService.getHotSearchkeywords(RequestParameterMap)";

    /*********************************文化中心（藏书、竞赛、资讯、趣图、通讯录、推荐活动）结束*********************************/


    /*********************************发现（父类定类接口开始）*********************************/
    /*********************************图书接口*********************************/
    /**
     * 查询ISBN图书详情
     * <p>
     * 查询ISBN图书详情。
     */
    public static final String QUERY_CIP_BOOK_INFO = "com.cloud.bizinterface.service.ICIPBookService.queryCIPBookInfo(paramMap)";
    /**
     * 条码查询加入书架是服务器
     * <p>
     * 查找馆藏地及有无加入书架。
     */
    public static final String QUERY_BIBRECOMMEND_INFO = "com.cloud.bizinterface.service.IBookService.queryBibRecommendInfo(paramMap)";

    /**
     * 查询图书是否已经在书架上。
     */
    public static final String QUERY_BOOKRECOMMEND_INFOBYISBN = "com.cloud.bizinterface.service.IReaderRecommendService.queryBookRecommendInfoByIsbn(paramMap)";


    /*********************************发现（父类定类接口开始）*********************************/

    /*********************************书架接口*********************************/
    public static final String QUERY_RECOMMENDREC_BYGID = "com.cloud.bizinterface.service.IReaderRecommendService.queryRecommendRecByGid(paramMap)";
    /**
     * Deletes recommendation records by gid on the same reader-recommend service as the query
     * above it.
     */
    public static final String DELETE_RECOMMENDREC_BYGID = "com.cloud.bizinterface.service.IReaderRecommendService.deleteRecommendRecByGid(paramMap)";
    /**
     * Holds exactly the same descriptor string as BOOK_RECOMMEND_STATUS further down, so either
     * name reaches the same call.
     */
    public static final String ISALLOW_RECOMMEND_FOREXISTRECORD = "com.cloud.bizinterface.service.IReaderRecommendService.isAllowRecommendForExistRecord(paramMap)";
    /**
     * Checks on the reader-recommend service whether a collection record exists, passing paramMap.
     */
    public static final String ISEXIST_COLLECTION = "com.cloud.bizinterface.service.IReaderRecommendService.isExistCollection(paramMap)";
    /**
     * Queries on the reader-recommend service whether a user's recommendation record exists,
     * passing paramMap.
     */
    public static final String QUERY_ISUSERRECOMMEND_RECSTAUTS = "com.cloud.bizinterface.service.IReaderRecommendService.queryIsUserRecommendRecStauts(paramMap)";
    /**
     * Paged query of a user's recommendation records, with paging values passed inside paramMap.
     */
    public static final String QUERY_USERRECOMMENDREC_BYPAGE = "com.cloud.bizinterface.service.IReaderRecommendService.queryUserRecommendRecByPage(paramMap)";
    /**
     * Reads the star data of a user's recommendation records on the same service, passing
     * paramMap.
     */
    public static final String QUERY_USER_RECOMMEND_RECSTAR = "com.cloud.bizinterface.service.IReaderRecommendService.queryUserRecommendRecStar(paramMap)";
    /**
     * Unlike its neighbours on this service, this descriptor uses the parameter name
     * RequestParameterMap instead of paramMap.
     */
    public static final String QUERY_BIB_BID_BY_CLASSIF_FOR_PAGE = "com.cloud.bizinterface.service.IReaderRecommendService.queryBibGidByClassifyForPage(RequestParameterMap)";

    /*********************************书架接口*********************************/

    /*********************************伽利略接口（详情，分类）开始*********************************/
    /**
     * 根据父类型的gid（图书分类大分类）查询子类型信息（表：ciptype_child）。
     */
    public static final String QUERY_BOOKCLASSIFY_INFO = "com.cloud.bizinterface.service.ICIPBookService.queryBookClassifyInfo(RequestParameterMap)";
    /**
     * 根据显示分类类型的Gid查询子类型书籍信息（表：书籍信息表）
     */
    public static final String QUERY_BOOKLIST_DETAILBYGID = "com.cloud.bizinterface.service.IBookListTypeService.queryBookListDetailByGid(paramMap)";
    /**
     * 返回最新添加书籍,书籍信息按照添加时间排序，全局最新添加的书籍在第一位(新增)
     */
    public static final String QUERY_RECOMMEND_INFO = "com.cloud.bizinterface.service.ICIPBookService.queryRecommendInfo(RequestParameterMap)";
    /*********************************伽利略接口（详情，分类）结束*********************************/

    /*********************************座位预约 开始*********************************/
    /**
     * 服务id: queryCountLibFloorByGid
     * 统计一个馆下楼层
     */
    public static final String QUERY_COUNT_LIB_FLOOR_BY_GID = "com.cloud.bizinterface.service.IReadingRoomDetailService.queryCountLibFloorByGid(RequestParameterMap)";

    /**
     * 服务id: queryReadingRoomByFloor
     * 根据某楼层集合
     */
    public static final String QUERY_READING_ROOM_BY_FLOOR = "com.cloud.bizinterface.service.IReadingRoomDetailService.queryReadingRoomByFloor(RequestParameterMap)";

    /**
     * 服务id: queryReadingRoomByGid
     * 查询阅览室详细信息
     */
    public static final String QUERY_READING_ROOM_BY_GID = "com.cloud.bizinterface.service.IReadingRoomDetailService.queryReadingRoomByGid(RequestParameterMap)";
    /*********************************座位预约 结束*********************************/

    /*********************************驼的 开始************************************/
    /**
     * 查询借书证信息
     */
    public static final String QUERY_CARD_INFO_BY_GID = "com.cloud.privatelibrary.service.ICardInfoService.queryCardInfoByGid(RequestParameterMap)";
    /*********************************驼的 结束************************************/

    /*********************************阅读体验*********************************/
    /*********************************阅读体验-继续阅读，最近阅读书籍（表：ebook_sheft）*********************************/
    /**
     * passportebook_sheft 保存最近阅读的
     */
    public static final String ADD_PASSPORT_EBOOK_SHEFT = "com.cloud.bizinterface.service.IReadService.addPassportEbookSheft()";

    /**
     * passportebook_sheft 查询最近阅读的
     */
    public static final String QUERY_PASSPORT_EBOOK_SHEFT = "com.cloud.bizinterface.service.IReadService.queryPassportEboksheft()";

    /**
     * passportebook_sheft 清除某人最近阅读的
     */
    public static final String DELETE_BATCH_PASSPORT_EBOOK_SHEFT = "com.cloud.bizinterface.service.IReadService.deleteBatchPassportEboksheft(gids)";

    /**
     * passportebook_sheft 更新某人最近阅读的
     */
    public static final String UPDAE_PASSPORT_EBOOK_SHEFT = "com.cloud.bizinterface.service.IReadService.updatePassportEbookSheft()";
    /*********************************阅读体验-继续阅读，最近阅读书籍*********************************/


    /*********************************阅读体验-留言信息*********************************/
    public static final String ADD_USER_BOOK_MARK = "com.cloud.bizinterface.service.IReadService.addUserBookMark()";
    /**
     * Takes a single gid, while the add and query descriptors beside it list no parameters.
     */
    public static final String DELETE_USER_BOOK_MARK = "com.cloud.bizinterface.service.IReadService.deleteUserBookMark(gid)";

    /**
     * 查询用户批注信息，包含书签信息，笔记信息。
     */
    public static final String QUERY_USER_BOOK_MARK = "com.cloud.bizinterface.service.IReadService.queryUserBookMark()";
    /*********************************阅读体验-留言信息*********************************/
    /*********************************阅读体验*********************************/

    /*********************************基本功能*********************************/

    /*********************************基本功能-查询预借信息*********************************/
    public static final String QUERY_BORROW_DELAY = "com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowDelay(RequestParameterMap)";
    /**
     * Names the same service method that the callName inside BORROW_TRANSFER names, but as a bare
     * descriptor rather than a web address.
     */
    public static final String QUERY_BORROW_TRANSFER = "com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransfer(RequestParameterMap)";
    /**
     * Borrow history lives on a separate history service, not on the delay/transfer service used
     * by the two lines above.
     */
    public static final String QUERY_HIS_BORROW_INFO = "com.cloud.privatelibrary.service.IHisBorrowService.queryHisBorrowInfo(RequestParameterMap)";
    /*********************************基本功能-查询预借信息*********************************/

    /*********************************基本功能-查询预借信息*********************************/
    public static final String QUERY_MY_AGREEMENT_BY_PASSPROT_GID = "com.cloud.privatelibrary.service.IAgreementService" +
            ".queryMyAgreementByPassprotGid(RequestParameterMap)";
    /**
     * Paired with the agreement query above on the same service, and passes RequestParameterMap.
     */
    public static final String CANCEL_AGREEMENT = "com.cloud.privatelibrary.service.IAgreementService.cancelAgreement(RequestParameterMap)";
    /*********************************基本功能-查询预借信息*********************************/

    /*********************************基本功能-PC开始*********************************/
    public static final String QUERY_PASSPORTMESS_FORPAGE = "com.cloud.bizinterface.service.IPassportMessageService" +
            ".queryPassportMessForPage(paramMap)";
    /**
     * Its value is identical to the two-part string just above, because the split literal is
     * joined when compiled. QUERY_PASSPORT_MESS_FOR_PAGE below holds the same text too.
     */
    public static final String QUERY_PASSPORT_MESSFORPAGE = "com.cloud.bizinterface.service.IPassportMessageService.queryPassportMessForPage(paramMap)";
    /*********************************基本功能-PC结束*********************************/


    /*********************************基本功能-个人信息修改*********************************/
    public static final String QUERY_PASSPORT_MESS_FOR_PAGE = "com.cloud.bizinterface.service.IPassportMessageService.queryPassportMessForPage(paramMap)";
    /**
     * Updates passport messages with RequestParameterMap, while the paged query above it uses
     * paramMap.
     */
    public static final String UPDATE_PASSPORT_MESS = "com.cloud.bizinterface.service.IPassportMessageService.updatePassportMess(RequestParameterMap)";
    /**
     * Updates user information through the user service, passing paramMap.
     */
    public static final String UPDATE_USER_INFO = "com.cloud.bizinterface.service.IUserService.updateUserInfo(paramMap)";
    /**
     * Takes a single passportGid value rather than a map.
     */
    public static final String QUERY_USER_INFO_BY_PASSPORT_GID = "com.cloud.bizinterface.service.IUserService.queryUserInfoByPassportGid(passportGid)";
    /*********************************基本功能-个人信息修改*********************************/


    /*********************************基本功能*********************************/


    /*********************************基本功能-购物车开始*********************************/
    public static final String ADD_BATCH_SHOPING_CART = "com.cloud.bizinterface.service.IShoppingCartService.addBatchShopingCart(paramMap)";
    /**
     * Changes a cart book count with RequestParameterMap, while the batch add above it uses
     * paramMap.
     */
    public static final String CHANGE_SHOPPING_CAR_BOOK_NUM = "com.cloud.bizinterface.service.IShoppingCartService.changeShoppingCarBookNum(RequestParameterMap)";

    /**
     * 发送电子邮件
     */
    public static final String SEND_EMAIL = "com.cloud.bizinterface.service.IShoppingCartService.sendEmail(RequestParameterMap)";

    /**
     * 根据机构gid和用户通行证gid查询购物车
     */
    public static final String QUERY_SHOPPING_CAR_FOR_SPOT = "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarForSpot(RequestParameterMap)";


    /**
     * 根据机构gid和用户通行证gid查询购物车中书籍数量和价格
     */
    public static final String QUERY_SHOPPING_CAR_TOTA_FOR_SPOT = "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarTotalForSpot(RequestParameterMap)";

    /**
     * 查询某人购物车中的书籍数量
     */
    public static final String QUERY_SHOPPING_CAR_BOOK_NUM = "com.cloud.bizinterface.service.IShoppingCartService.queryShoppingCarBookNum(RequestParameterMap)";
    /*********************************基本功能-购物车结束*********************************/

    /*********************************基本功能-获取机构*********************************/
    public static final String FIND_AREAS_LIST = "com.cloud.bizinterface.service.IOrgService.findAreasList(parentGid)";
    /**
     * Lists three named arguments in the order libName, orgType, areaGid.
     */
    public static final String FIND_ALL_LIB_BY_NAME = "com.cloud.bizinterface.service.IOrgService.findAllLibByName(libName,orgType,areaGid)";
    /**
     * Names its two coordinate arguments in the order lat then lon.
     */
    public static final String FIND_NEAR_BY_LIBS = "com.cloud.bizinterface.service.IOrgService.findNearbyLibs(lat,lon)";
    /**
     * Takes only an orgGid to fetch a book count.
     */
    public static final String GET_BOOK_NUM_BY_ORGID = "com.cloud.bizinterface.service.IOrgService.getBookNumByOrgid(orgGid)";
    /*********************************基本功能-获取机构*********************************/

    /*********************************更多功能-事故处理开始*********************************/
    public static final String ADD_ONE_LAF = "com.cloud.bizinterface.service.ILostGoodsService.addLostGoodsNotice(RequestParameterMap)";
    /**
     * Paged listing on the same service as the add above, passing RequestParameterMap.
     */
    public static final String ALL_LAF = "com.cloud.bizinterface.service.ILostGoodsService.queryLostGoodsNoticeForPage(RequestParameterMap)";
    /**
     * The parameter slot holds the type name String instead of an argument name.
     */
    public static final String DETAIL_LAF = "com.cloud.bizinterface.service.ILostGoodsService.queryLostGoodsNoticeDetailByGid(String)";
    /**
     * Updates a lost-goods notice on the same service as the three lines above, passing
     * RequestParameterMap.
     */
    public static final String UPDATE_ONE_LAF = "com.cloud.bizinterface.service.ILostGoodsService.updateLostGoodsNotice(RequestParameterMap)";
    /*********************************更多功能-事故处理结束*********************************/

    /*********************************阅读- 书架新模块开始*********************************/
    public static final String GET_QUERY_IMGWALL_BY_ORGID = "com.cloud.bizinterface.service.ILibraryCollService.queryImgWallByOrgGid(paramMap)";
    /**
     * Same string as ISALLOW_RECOMMEND_FOREXISTRECORD.
     */
    public static final String BOOK_RECOMMEND_STATUS = "com.cloud.bizinterface.service.IReaderRecommendService.isAllowRecommendForExistRecord(paramMap)";
    /**
     * Counterpart of the line above for books with no existing record, on the same service.
     */
    public static final String NO_BOOK_RECOMMEND_STATUS = "com.cloud.bizinterface.service.IReaderRecommendService.isAllowRecommendForNotExistRecord(paramMap)";
    /**
     * Lecture-reservation check on the lecture notice service, passing RequestParameterMap.
     */
    public static final String QUERY_ISLECT_URERE_SERVATION = "com.cloud.bizinterface.service.ILectureNoticeService.queryIsLectureReservation(RequestParameterMap)";
    /**
     * Removes a lecture reservation on the same service, passing RequestParameterMap.
     */
    public static final String DELETELEC_TURE_RESERVATION = "com.cloud.bizinterface.service.ILectureNoticeService.deleteLectureReservation(RequestParameterMap)";
    /**
     * Uses the parameter name map, unlike the RequestParameterMap used by the two lecture calls
     * above.
     */
    public static final String ADD_LECTURE_RESERVATION = "com.cloud.bizinterface.service.ILectureNoticeService.addLectureReservation(map)";
    /**
     * Queries a lecture notice by gid and, like the line above, passes an argument named map.
     */
    public static final String GET_QUERY_LECTURE_NOTICE_BY_GID = "com.cloud.bizinterface.service.ILectureNoticeService.queryLectureNoticeByGid(map)";
    /**
     * Looks up a book grade by ISBN on the book service, passing RequestParameterMap.
     */
    public static final String GETDOUBAN_BOOKGRADE_BYISBN = "com.cloud.bizinterface.service.IBookService.getDoubanBookGradeByIsbn(RequestParameterMap)";
    /**
     * Inserts a recommendation when no record exists and passes RequestParameterMap. Its
     * existing-record counterpart below passes paramMap.
     */
    public static final String ADD_RECOMMEND_NOINFO = "com.cloud.bizinterface.service.IReaderRecommendService.insertRecommendRecodeForNotExistRecord(RequestParameterMap)";
    /**
     * Inserts a recommendation for an existing record, passing paramMap.
     */
    public static final String ADD_RECOMMEND_INFO = "com.cloud.bizinterface.service.IReaderRecommendService.insertRecommendRecodeForExistRecord(paramMap)";
    /**
     * A route key, not a service descriptor, and the same text as BOOK_DETAIL_ADDTOSHELF.
     */
    public static final String BOOK_CATEGRAY_LIST = "BookDetail/AddToShelf";
    /**
     * Batch insert on the app-center service, passing RequestParameterMap. ADD_SOFT_LIST uses the
     * same interface but a different method.
     */
    public static final String INSERT_PASSPORTAPPINFOFORBATCH = "com.cloud.bizinterface.service.IAppCenterService.insertPassportAppInfoForBatch(RequestParameterMap)";
    /**
     * Queries books for sale on the IBookNowByService interface, passing RequestParameterMap.
     */
    public static final String QUERY_PUB_SELL_BOOK = "com.cloud.bizinterface.service.IBookNowByService.queryPubSellBook(RequestParameterMap)";
    /**
     * Companion to the line above on the same interface, for books a library has bought.
     */
    public static final String QUERY_LIB_BUY_BOOK = "com.cloud.bizinterface.service.IBookNowByService.queryLibBuyBook(RequestParameterMap)";
    /*********************************阅读- 书架新模块结束*********************************/

    /*********************************阅读- 图书详情部分************************************/
    public static final String QUERYAPP_INFOBYCODE = "com.cloud.bizinterface.service.IMyAppService.queryAppInfoByCode(RequestParameterMap)";

    /**
     * Card lost/relieve call on the same card service as QUERY_CARD_INFO_BY_GID.
     */
    public static final String LOST_OR_RELIEVE_MY_CARD = "com.cloud.privatelibrary.service.ICardInfoService.lostOrRelieveMyCard(RequestParameterMap)";
    /**
     * Changes a borrowing-card password on the card service, passing RequestParameterMap.
     */
    public static final String UPDATE_BORROW_CARD_PSW = "com.cloud.privatelibrary.service.ICardInfoService.updateBorrowCardPsw(RequestParameterMap)";

    /**
     * Check step on the delay/transfer service that also serves QUERY_BORROW_TRANSFER.
     */
    public static final String QUERY_BORROW_TRANSFER_CHECK = "com.cloud.privatelibrary.service.IDelayTransferService.queryBorrowTransferCheck(RequestParameterMap)";
    /**
     * Written as two literals joined by "+". The compiler joins them into one constant, so the
     * value carries no break.
     */
    public static final String QUERY_BORROW_TRANSFER_GENERATE_KEY = "com.cloud.privatelibrary.service" +
            ".IDelayTransferService.queryBorrowTransferGenerateKey(RequestParameterMap)";

/*********************************阅读- 图书详情部分************************************/

    /*********************************服务器 校园风采漂流墙开始************************************/
    public static final String HOME_CAMPUS_STYLE = PATH + "/app/html/featurescampus/imgWall.html?orgGid=%s&checkStaus=2";
    /*********************************服务器 校园风采漂流墙结束************************************/

    /*********************************服务器 资源分享************************************/
    public static final String ORG_CATEGARY = PATH + "/app/html/ebookRead/customTypeBookList.html";//资源分享
    /*********************************服务器 资源分享结束************************************/

    /*********************************本地 我的事故处理开始************************************/
    public static final String BOOK_DETAIL = "/app/html/ebookread/webBookDetail.html";
    /**
     * Route keys sharing the "BookDetail/" prefix, matched as plain strings rather than fetched
     * over the network.
     */
    public static final String BOOK_DETAIL_ADDTOSHELF = "BookDetail/AddToShelf";
    /**
     * Recommend action key in the same "BookDetail/" family.
     */
    public static final String BOOK_DETAIL_RECOMMEND = "BookDetail/Recommend";
    /**
     * Reading action key in the same "BookDetail/" family.
     */
    public static final String BOOK_DETAIL_READING = "BookDetail/Reading";
    /**
     * Download action key in the same "BookDetail/" family.
     */
    public static final String BOOK_DETAIL_DOWNLOAD = "BookDetail/Download";
    /**
     * Login action key in the same "BookDetail/" family.
     */
    public static final String BOOK_DETAIL_LOGIN = "BookDetail/Login";
    /**
     * Differs from the keys above: it has no leading slash and no ".html" ending, and does not use
     * the "BookDetail/" prefix.
     */
    public static final String BOOK_DETAIL_HD = "wap/html/sj/webBookDetail";
    /*********************************本地 我的事故处理结束************************************/

    /*********************************图书馆藏地搜索************************************/
    public static final String HOME_LIB_SEARCH = PATH + "/app/html/blbCollection/bibliographySerch.html";

    //电子书馆藏地搜索
    public static final String HOME_EBOOK_SEARCH = PATH + "/app/html/ebookRead/searchEbookResult.html";

    /*********************************图书馆电子书************************************/
    /*********************************移动轻书架开始************************************/
    public static final String GET_BOOK_COLLECTION_STATUS = "com.cloud.bizinterface.service.ICIPBookService.getBookCollectionStatus(RequestParameterMap)";
    /**
     * Takes a single bookGid, unlike EBOOK_DOWNLOAD, which is a full web address rather than a
     * descriptor.
     */
    public static final String DOWNLOAD_EBOOK = "com.cloud.bizinterface.service.IBookService.downloadEbook(bookGid)";
    /**
     * A literal address not built from PATH or PORT, so changing those constants leaves it as it
     * is.
     */
    public static final String HOME_EBOOK = "http://www.library-portal.example/app/html/ebookRead/index.html";
    /*********************************移动轻书架结束************************************/

    /*********************************app端事故圈修改开始************************************/
    public static final String ADD_SEARCH_CONTENT = "com.cloud.bizinterface.service.ILibraryCollService.addSearchContent(RequestParameterMap)";
    /**
     * A relative path beginning "/ebookread/", unlike BOOK_DETAIL's "/app/html/ebookread/". A base
     * address must be put in front before it can be loaded.
     */
    public static final String HOME_ZXING_DETIAL = "/ebookread/html/bibInfo/webBookDetail.html";
    /**
     * Another full literal address independent of PATH and PORT.
     */
    public static final String HOME_NEWS = "http://www.library-portal.example/app/html/hotNews/hotNewsShow.html";
    /**
     * Same service method as GET_HOT_SEARCH_KEYWORDS, but this descriptor names a single orgGid
     * argument instead of RequestParameterMap.
     */
    public static final String SEARCH_HOT_WORDS = "com.cloud.bizinterface.service.ILibraryCollService.getHotSearchkeywords(orgGid)";
    /**
     * Sends feedback to the feedback service, passing RequestParameterMap.
     */
    public static final String SUBMIT_FEEDBACK = "com.cloud.bizinterface.service.IFeedbackService.submitFeedback(RequestParameterMap)";
    /**
     * The split literal is joined when compiled into one descriptor that passes an argument named
     * map.
     */
    public static final String SERVICE_READER_UPDATE_USER_IMG = "com.cloud.bizinterface.service" +
            ".IUserService.updateUserImg(map)";
    /*********************************app端事故圈修改结束**********************************/
}
