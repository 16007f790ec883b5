/*
 * Collects every result the game detail flow can receive: the detail itself, the similar and
 * may-like game lists, comment info, the comment list, and the outcomes of collect, uncollect,
 * button-type, comment-sending and like-count requests. Five of these requests deliver only a
 * plain BaseResponse, so the implementer decides what each one means. The single onRequestFailed
 * takes no arguments, so it cannot say which of these requests failed.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommentInfoResponse;
import com.norvatia.gamemarket.model.entity.response.CommentResponse;
import com.norvatia.gamemarket.model.entity.response.GameDetailResponse;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;

public interface GameDetailCallback {

    /**
     * 获取游戏详情数据回调
     */
    void onGetGameDetail(GameDetailResponse response);

    /**
     * 获取相似游戏数据回调
     */
    void onGetSimilarGameList(GameListResponse response);

    /**
     * 获取你可能喜欢游戏数据回调
     */
    void onGetMayLikeGameList(GameListResponse response);

    /**
     * 获取评论信息回调
     */
    void onGetCommentInfo(CommentInfoResponse response);

    /**
     * 获取评论列表回调
     */
    void onGetCommentList(CommentResponse response);

    /**
     * 发送游戏收藏回调
     */
    void onSendGameCollectionState(BaseResponse response);

    /**
     * 发送取消游戏收藏回调
     */
    void onSendUnGameCollectionState(BaseResponse response);

    /**
     * 发送获取按钮类型回调
     */
    void onSendGetBtnTypeState(BaseResponse response);

    /**
     * 发送评论回调
     */
    void onSendCommentText(BaseResponse response);


    /**
     * 获取点赞数回调
     */
    void onGetPlayerLikeCount(BaseResponse response);



    /**
     * 请求失败回调
     */
    void onRequestFailed();
}
