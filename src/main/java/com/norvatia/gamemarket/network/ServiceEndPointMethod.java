/*
 * Enumerates named server endpoints, each pairing a path relative to the base URL with an integer
 * ID. The IDs rise in declaration order but have gaps, for example 2, then 6, then 7, so they are
 * not ordinal positions.
 */
package com.norvatia.gamemarket.network;

public enum ServiceEndPointMethod {

    /**
     * The ID is fixed in the declaration, so reordering constants changes ordinal() but not
     * getServiceID().
     */
    AllGameList("newGame/allGameList", 2),
    /**
     * 游戏详情
     */
    GetGameDetail("newGame/getGameDetail", 6),
    /**
     * 收藏游戏
     */
    CollectGame("newGame/collectGame", 7),
    /**
     * 取消收藏
     */
    UnCollectGame("newGame/unCollectGame", 8),
    /**
     * 点赞
     */
    UpGame("newGame/upGame", 9),
    /**
     * 游戏评论信息
     */
    GetCommentInfo("newGame/getCommentInfo", 10),
    /**
     * 游戏评论列表
     */
    GetCommentList("newGame/getCommentList", 11),
    /**
     * 游戏评论
     */
    newGameComment("newGame/comment", 12),
    /**
     * 添加下载记录
     */
    AddDownloadHis("newGame/addDownloadHis", 14),
    /**
     * 卸载上报
     */
    AddUninstallHis("newGame/delDownloadHis", 15),
    /**
     * 搜索
     */
    Search("newGame/search", 20),
    /**
     * 热门搜索
     */
    PerSearchHis("newGame/perSearchHis", 21),

    /**
     * 登录
     */
    Login("account/login", 26),
    /**
     * 第三方登录
     */
    ThirdPartyLogin("account/thirdPartyLogin", 27),
    /**
     * 注册
     */
    Regist("account/regist", 28),
    /**
     * 发送验证码
     */
    Authcode("account/authcode", 29),
    /**
     * 获取用户信息
     */
    UserInfo("account/userInfo", 30),
    /**
     * 更新用户信息
     */
    UpdateUser("account/updateUser", 31),
    /**
     * 更改密码
     */
    ChangePassword("account/changePassword", 32),
    /**
     * 意见反馈
     */
    FeedBack("account/feedBack/", 35),
    /**
     * 更新版本
     */
    VersionUpdate("account/versionUpdate", 36),
    /**
     * 获取下载列表
     */
    GetMyDownloadHis("newGame/getMyDownloadHis", 37),
    /**
     * 游戏相似推荐
     */
    SimilarGames("newGame/similarGames", 43),
    /**
     * 猜你喜欢
     */
    MayLikeGames("newGame/mayLikeGames", 44),
    /**
     * 游戏搜索类型
     */
    QueryGameListByType("newGame/queryGameListByType", 45),
    /**
     * 启动游戏
     */
    AddOpenHis("newGame/addOpenHis", 50),
    /**
     * Its path has no "newGame/" or "account/" style prefix, so it resolves directly under the
     * base URL.
     */
    Upload2("upload2", 51),


    /**
     * 开屏引导页
     */
    GameGetAppAds("game/getAppAds", 52),

    DelDownloadHis("newGame/delDownloadHis", 53),

    /**
     * 游戏合集
     */
    GetOmnibusGames("newGame/getOmnibusGames", 70),

    /**
     * 图片
     */
    GetHeaderImg("newGame/getHeaderImg", 71),
    /**
     * 我的收藏 (3D版本)
     */
    GetMyFavGames("game3D/getMyFavGames", 72),
    /**
     * 我的下载列表 (3D版本)
     */
    NewGetMyDownloadHis("game3D/getMyDownloadHis", 73),
    /**
     * 游戏详情 (3D版本)
     */
    GameDetail("game3D/getGameDetail", 74),

    /**
     * 全部可下载的3D游戏
     */
    GetAllDownload3DGames("game3D/getAllDownload3DGames", 75);


    /**
     * Both fields are set only by the constructor and never changed afterwards.
     */
    private String serviceName;
    private int serviceID;

    ServiceEndPointMethod(String serviceName, int serviceID) {
        this.serviceName = serviceName;
        this.serviceID = serviceID;
    }

    /**
     * Returns the relative path, for example "newGame/search" for Search.
     */
    public String getServiceName() {
        return serviceName;
    }

    public int getServiceID() {
        return serviceID;
    }

    /**
     * Prints both fields, for example ServiceEndPointMethod{serviceName='newGame/search',
     * serviceID=20}.
     */
    @Override
    public String toString() {
        return "ServiceEndPointMethod{" +
                "serviceName='" + serviceName + '\'' +
                ", serviceID=" + serviceID +
                '}';
    }
}
