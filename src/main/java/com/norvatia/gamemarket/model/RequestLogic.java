/*
 * Static factory methods that build the request objects sent to the server, one per call, filled
 * from plain arguments. Most only copy arguments into setters. A few add fixed values: default
 * page sizes, the encrypted password in login, and the installed package list for download
 * history. Nothing here touches the network, and each method returns a fresh object.
 */
package com.norvatia.gamemarket.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norvatia.gamemarket.model.entity.InstalledGame;
import com.norvatia.gamemarket.model.entity.request.AddDownloadHistoryRequest;
import com.norvatia.gamemarket.model.entity.request.AddReportRequest;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.CommentInfoRequest;
import com.norvatia.gamemarket.model.entity.request.CommentRequest;
import com.norvatia.gamemarket.model.entity.request.CommentTextRequest;
import com.norvatia.gamemarket.model.entity.request.DeleteDownloadHistoryRequest;
import com.norvatia.gamemarket.model.entity.request.GameCollectionRequest;
import com.norvatia.gamemarket.model.entity.request.GetAllDownloadHisRequest;
import com.norvatia.gamemarket.model.entity.request.GetBtnTypeRequest;
import com.norvatia.gamemarket.model.entity.request.HistoryGamePageRequest;
import com.norvatia.gamemarket.model.entity.request.LoginRequest;
import com.norvatia.gamemarket.model.entity.request.MayLikeGameRequest;
import com.norvatia.gamemarket.model.entity.request.ModifyPersonalMessageRequest;
import com.norvatia.gamemarket.model.entity.request.PageRequest;
import com.norvatia.gamemarket.model.entity.request.QueryGameListByTypeRequest;
import com.norvatia.gamemarket.model.entity.request.SearchGameRequest;
import com.norvatia.gamemarket.model.entity.request.SimilarGameRequest;
import com.norvatia.gamemarket.model.entity.request.ThirdPartyLoginRequest;
import com.norvatia.gamemarket.model.entity.request.VerificationCodeRequest;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestLogic {

    /**
     * String codes for the type argument of getVerificationCodeRequest; the request carries them
     * exactly as given.
     */
    public static final String VERIFICATION_TYPE_1 = "1";
    public static final String VERIFICATION_TYPE_2 = "2";
    public static final String VERIFICATION_TYPE_3 = "3";
    public static final String VERIFICATION_TYPE_4 = "4";
    public static final String VERIFICATION_TYPE_5 = "5";
    public static final String VERIFICATION_TYPE_6 = "6";
    public static final String VERIFICATION_TYPE_7 = "7";
    public static final String VERIFICATION_TYPE_8 = "8";

    public static BaseRequest getBaseRequest() {
        return new BaseRequest();
    }

    /**
     * The no-argument form asks for page 0 with size 10000, enough to fetch a whole list in one
     * request.
     */
    public static PageRequest getPageRequest() {
        return getPageRequest(0, 10000);
    }

    /**
     * Six items per page when only a page number is given; for example, getPageRequest(2) gives
     * pageNo 2 and pageSize 6.
     */
    public static PageRequest getPageRequest(int pageNum) {
        return getPageRequest(pageNum, 6);
    }

    /**
     * Values are stored as given, with no check for negative pages or a zero size.
     */
    public static PageRequest getPageRequest(int pageNum, int pageSize) {
        PageRequest request = new PageRequest();
        request.setPageNo(pageNum);
        request.setPageSize(pageSize);
        return request;
    }

    public static VerificationCodeRequest getVerificationCodeRequest(String phone, String code, String type) {
        VerificationCodeRequest request = new VerificationCodeRequest();
        request.setPhone(phone);
        request.setType(type);
        request.setCode(code);
        return request;
    }


    /**
     * Page fields are set directly rather than through getPageRequest, so no default size applies.
     */
    public static SimilarGameRequest getSimilarGameRequest(String appPkg, int pageNo, int pageSize) {
        SimilarGameRequest request = new SimilarGameRequest();
        request.setAppPkg(appPkg);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return request;
    }

    public static MayLikeGameRequest getMayLikeGameRequest(String appPkg, int pageNo, int pageSize) {
        MayLikeGameRequest request = new MayLikeGameRequest();
        request.setAppPkg(appPkg);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return request;
    }

    public static QueryGameListByTypeRequest queryGameListByTypeRequest(int gameType, int pageNo, int pageSize) {
        QueryGameListByTypeRequest request = new QueryGameListByTypeRequest();
        request.setGameType(gameType);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return request;
    }

    public static CommentInfoRequest getCommentInfoRequest(String appPkg) {
        CommentInfoRequest request = new CommentInfoRequest();
        request.setAppPkg(appPkg);
        return request;
    }

    public static CommentRequest getCommentRequest(String appPkg, int pageNo, int pageSize) {
        CommentRequest request = new CommentRequest();
        request.setAppPkg(appPkg);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        return request;
    }

    /**
     * The package goes through setAppPke, and reviewInfo becomes the content field.
     */
    public static CommentTextRequest getCommentTextRequest(String appPkg, int score, String reviewInfo) {
        CommentTextRequest request = new CommentTextRequest();
        request.setAppPke(appPkg);
        request.setScore(score);
        request.setContent(reviewInfo);
        return request;
    }

    public static GameCollectionRequest getGameCollectionRequest(String appPkg) {
        GameCollectionRequest request = new GameCollectionRequest();
        request.setAppPkg(appPkg);
        return request;
    }

    /**
     * Builds exactly the same request as getGameCollectionRequest, with only appPkg set; the two
     * differ only in which call the caller passes it to.
     */
    public static GameCollectionRequest getUnGameCollectionRequest(String appPkg) {
        GameCollectionRequest request = new GameCollectionRequest();
        request.setAppPkg(appPkg);
        return request;
    }

    /**
     * The password is run through NetworkUtils.encryptPassword before it is stored, and the
     * account string fills the phone field.
     */
    public static LoginRequest getLoginRequest(String account, String password) {
        LoginRequest request = new LoginRequest();
        request.setPhone(account);
        request.setPassword(NetworkUtils.encryptPassword(password));
        return request;
    }

    /**
     * uid becomes thirdPartyId, appName the nickname, and iconurl the icon; loginType is passed
     * through unchanged.
     */
    public static ThirdPartyLoginRequest getThirdPartyLoginRequest(String uid, String appName, String iconurl, int loginType) {
        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
        request.setThirdPartyId(uid);
        request.setNickName(appName);
        request.setIcon(iconurl);
        request.setLoginType(loginType);
        return request;
    }

    /**
     * Every argument is copied as given, nulls included, so each field the caller passes ends up
     * in the request.
     */
    public static ModifyPersonalMessageRequest getModifyPersonalMessageRequest(String nickName, String phone, String email, int sex, String note, int id, String icon, String bgImg, String realName, String identityCardNo) {
        ModifyPersonalMessageRequest request = new ModifyPersonalMessageRequest();
        request.setNickName(nickName);
        request.setPhone(phone);
        request.setEmail(email);
        request.setSex(sex);
        request.setNote(note);
        request.setId(id);
        request.setIcon(icon);
        request.setBgImg(bgImg);
        request.setRealName(realName);
        request.setIdentityCardNo(identityCardNo);
        return request;
    }

    public static GetBtnTypeRequest getGetBtnTypeRequest(String phone, int optType) {
        GetBtnTypeRequest request = new GetBtnTypeRequest();
        request.setOptType(optType);
        return request;
    }

    public static AddReportRequest getAddReportRequest(Context context, String appPkg) {
        AddReportRequest request = new AddReportRequest();
        // Only appPkg is set on the report request.
        request.setAppPkg(appPkg);
        return request;
    }

    /**
     * 下发launchpage url request
     */
    public static BaseRequest getLaunchPageRequest(Context context) {
        BaseRequest request = new BaseRequest();
        return request;
    }

    /**
     * 搜索游戏request
     *
     * @param name game name to search for
     */
    public static SearchGameRequest getSearchGameRequest(String name) {
        SearchGameRequest request = new SearchGameRequest();
        request.setAppName(name);
        return request;
    }

    /**
     * GetAllDownloadHisRequest listing the installed packages with their version codes.
     */
    public static GetAllDownloadHisRequest getGetAllDownloadHisRequest() {
        GetAllDownloadHisRequest request = new GetAllDownloadHisRequest();
        // Each package from getInstalledPackages2 becomes an InstalledGame carrying its name and
        // versionCode, with no filtering here. A null package list leaves game3DList unset rather
        // than empty.
        List<PackageInfo> appList = PackageUtils.getInstalledPackages2();
        if (appList != null) {
            List<InstalledGame> game3DList = new ArrayList<>();
            for (int i = 0; i < appList.size(); i++) {
                InstalledGame packageInfo = new InstalledGame();
                packageInfo.setAppPkg(appList.get(i).packageName);
                packageInfo.setAppVerCode(appList.get(i).versionCode);
                game3DList.add(packageInfo);
            }
            request.setGame3DList(game3DList);
        }

        return request;
    }


    public static HistoryGamePageRequest getHistoryGamePageRequest(int pageNum, int endNumber, int count) {
        HistoryGamePageRequest request = new HistoryGamePageRequest();
        request.setPageNo(pageNum);
        // Page size is fixed at 10 whatever the caller needs; endNumber and count are copied as
        // given.
        request.setPageSize(10);
        request.setEndNum(endNumber);
        request.setCount(count);
        return request;
    }

    /**
     * Download history request with begin and end time
     */
    public static AddDownloadHistoryRequest getAddDownloadHistoryRequest(String appPkg, String beginTime, String endTime) {
        AddDownloadHistoryRequest request = new AddDownloadHistoryRequest();
        request.setAppPkg(appPkg);
        // Begin and end times are plain strings, stored unparsed.
        request.setBeginTime(beginTime);
        request.setEndTime(endTime);
        return request;
    }

    /**
     * delete history game
     */
    public static DeleteDownloadHistoryRequest getDeleteDownloadHistoryRequest(String appPkg) {
        DeleteDownloadHistoryRequest request = new DeleteDownloadHistoryRequest();
        request.setAppPkg(appPkg);
        return request;
    }

}
