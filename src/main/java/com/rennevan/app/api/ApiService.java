/*
 * Static wrappers for the app's HTTP endpoints. Each one builds a single request with
 * HttpClientHolder's GET or POST builder, attaches the caller's tag, adds parameters and executes
 * it asynchronously with the given JsonCallback. The callback's generic type decides what the
 * Result payload is parsed into, such as a String, UserInfo or a List of FeedInfo. No state is
 * kept here, and every argument is forwarded as given, without checks. App also sets a global
 * ResultCallback on HttpClientHolder that sees these requests' results and errors.
 */
package com.rennevan.app.api;

import com.rennevan.app.entity.AgentInfo;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.entity.VersionInfo;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;

import java.util.List;

public class ApiService {
    /**
     * 获取token
     */
    public static void getToken(JsonCallback<Result<String>> callback, String tag) {
        // A GET with no parameters beyond the tag; the token comes back as the Result's String
        // payload.
        HttpClientHolder.get()
                .tag(tag)
                .url("http://api.example/Auth/getToken")
                .build()
                .execute(callback);
    }

    /**
     * 检查新版
     */
    public static void checkAppUpdate(JsonCallback<Result<VersionInfo>> callback, String tag) {
        // Posts without parameters; the reply is parsed into VersionInfo.
        HttpClientHolder.post()
                .tag(tag).url("http://api.example/Public/checkAndroidUpdate")
                .build()
                .execute(callback);
    }

    /**
     * 登录
     *
     * @param account  用户名
     * @param password 密码
     */
    public static void login(String account, String password, JsonCallback<Result<UserInfo>> callback, String tag) {
        // The account argument is sent under the phone key, and the password is sent exactly as
        // passed.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("phone", account)
                .addParams("password", password)
                .url("http://api.example/Public/login")
                .build()
                .execute(callback);
    }

    /**
     * 获取验证码
     */
    public static void sendSms(String phone, String type, JsonCallback<Result<String>> callback, String tag) {
        // type is forwarded unchanged; nothing here limits its values.
        HttpClientHolder.post()
                .addParams("phone", phone)
                .addParams("type", type)
                .tag(tag)
                .url("http://api.example/Public/sendSMS")
                .build()
                .execute(callback);
    }

    /**
     * 注册
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     */
    public static void register(String phone, String password, String code, JsonCallback<Result<UserInfo>> callback, String tag) {
        // Sends the SMS code together with phone and password, and the reply is parsed as
        // UserInfo.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("code", code)
                .url("http://api.example/Public/register")
                .build()
                .execute(callback);
    }


    /**
     * 验证验证码
     *
     * @param phone    提交号码
     * @param code     验证码
     */
    public static void checkVerifyCode(String phone, String code, JsonCallback<Result<String>> callback, String tag) {
        // Only sends phone and code; nothing is stored locally from the reply.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("phone", phone)
                .addParams("code", code)
                .url("http://api.example/Public/checkVerify")
                .build()
                .execute(callback);
    }


    /**
     * 更新用户信息
     */
    public static void updateBaseInfo(String type, String username, String avatar, JsonCallback<Result<UserInfo>> callback, String tag) {
        // avatar goes out under the key avator exactly as spelled, so renaming that key changes
        // the request the server receives.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("type", type)
                .addParams("username", username)
                .addParams("avator", avatar)
                .url("http://api.example/User/updateBaseInfo")
                .build()
                .execute(callback);
    }


    /**
     * 修改密码
     */
    public static void changePassword(String oldPwd, String newPwd, JsonCallback<Result<String>> callback, String tag) {
        // Both passwords are sent as plain form fields under old_password and new_password.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("old_password", oldPwd)
                .addParams("new_password", newPwd)
                .url("http://api.example/User/changePass")
                .build()
                .execute(callback);
    }


    /**
     * 追发
     *
     * @param feedId   上报id
     * @param type     追发id
     */
    public static void favorFeed(String feedId, String type, JsonCallback<Result<String>> callback, String tag) {
        // feedId goes as feed_id and type as type, both unchanged.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("feed_id", feedId)
                .addParams("type", type)
                .url("http://api.example/User/favor")
                .build()
                .execute(callback);
    }

    /**
     * 获取个人上报列表
     */
    public static void getUserFeeds(int page, JsonCallback<Result<List<FeedInfo>>> callback, String tag) {
        // page becomes a string by concatenation, e.g. 2 is sent as "2".
        HttpClientHolder.get()
                .tag(tag)
                .addParams("page", page + "")
                .url("http://api.example/User/getUserFeeds")
                .build()
                .execute(callback);
    }


    /**
     * 获取个人信息
     */
    public static void getUserInfo(JsonCallback<Result<UserInfo>> callback, String tag) {
        // Takes no parameters beyond the tag and parses the reply as UserInfo.
        HttpClientHolder.get()
                .tag(tag)
                .url("http://api.example/User/getInfo")
                .build()
                .execute(callback);
    }

    /**
     * 重置密码
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     */
    public static void resetPassword(String phone, String password, String code, JsonCallback<Result<String>> callback, String tag) {
        // Sends the same three fields as register but to a different endpoint, and the reply is a
        // plain String.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("code", code)
                .url("http://api.example/Public/resetPass")
                .build()
                .execute(callback);
    }


    /**
     * 获取他人信息
     */
    public static void getOtherUserInfo(String otherId, JsonCallback<Result<UserInfo>> callback, String tag) {
        // otherId is sent under the key user_id.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("user_id", otherId)
                .url("http://api.example/User/getOtherUserInfo")
                .build()
                .execute(callback);
    }

    /**
     * 获取追发列表
     */
    public static void getMyFavor(int page, JsonCallback<Result<List<FeedInfo>>> callback, String tag) {
        // Paged the same way as getUserFeeds, using the page number only.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("page", page + "")
                .url("http://api.example/User/myFavor")
                .build()
                .execute(callback);
    }

    /**
     * 提交意见
     */
    public static void sendFeedback(String email, String content, JsonCallback<Result<String>> callback, String tag) {
        // email and content are forwarded without validation.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("email", email)
                .addParams("content", content)
                .url("http://api.example/Public/feedback")
                .build()
                .execute(callback);
    }

    /**
     * 获取经纪人列表
     */
    public static void getAgentList(String type, JsonCallback<Result<List<AgentInfo>>> callback, String tag) {
        // type is sent as a query parameter of the GET.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("type", type)
                .url("http://api.example/Agent/getList")
                .build()
                .execute(callback);
    }

    /**
     * 经纪人的上报列表
     */
    public static void getAgentFeeds(int page, String agentId, JsonCallback<Result<List<FeedInfo>>> callback, String tag) {
        // agentId is sent under other_user_id, together with the page.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("other_user_id", agentId)
                .addParams("page", page + "")
                .url("http://api.example/Agent/getAgentFeeds")
                .build()
                .execute(callback);
    }

    /**
     * 获取上报列表
     *
     * @param catalogId 列表类型
     */
    public static void getFeedList(String catalogId, int page, JsonCallback<Result<List<FeedInfo>>> callback, String tag) {
        String url;
        // catalogId only chooses the endpoint: "1" and "2" pick their own lists, while "0" and any
        // other value use the index endpoint, so "5" falls back to index. A null catalogId throws
        // NullPointerException here.
        if (catalogId.equals("0")) {
            url = "http://api.example/Feed/index";
        } else if (catalogId.equals("1")) {
            url = "http://api.example/Feed/getList";
        } else if (catalogId.equals("2")) {
            url = "http://api.example/Feed/getLastList";
        } else {
            url = "http://api.example/Feed/index";
        }

        // catalogId itself is never sent; page is the only parameter.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("page", page + "")
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 发表
     */
    public static void postFeed(String catalog, String type, String title, String desc, String content, String photoIds, JsonCallback<Result<PostFeedResult>> callback, String tag) {
        // catalog goes as catalog_id, and photoIds is sent as one string under files.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("catalog_id", catalog)
                .addParams("type", type)
                .addParams("title", title)
                .addParams("desc", desc)
                .addParams("content", content)
                .addParams("files", photoIds)
                .url("http://api.example/Feed/postFeed")
                .build()
                .execute(callback);
    }


    /**
     * 获取上报详情
     */
    public static void getFeedDetail(String feedId, JsonCallback<Result<FeedInfo>> callback, String tag) {
        // Sends only feed_id, and the reply is parsed as a single FeedInfo.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("feed_id", feedId)
                .url("http://api.example/Feed/getFeedDetail")
                .build()
                .execute(callback);
    }

    /**
     * 点赞
     */
    public static void likeFeed(String type, String isLike, String toUserId, String objId, JsonCallback<Result<String>> callback, String tag) {
        // isLike is passed as a String, and all four values are forwarded unchanged.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("type", type)
                .addParams("is_like", isLike)
                .addParams("to_user_id", toUserId)
                .addParams("obj_id", objId)
                .url("http://api.example/Feed/isLike")
                .build()
                .execute(callback);
    }

    /**
     * 操作上报
     */
    public static void optionFeed(String feedId, String otherUserId, String type, JsonCallback<Result<String>> callback, String tag) {
        // feedId, otherUserId and type are all sent as form fields.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("feed_id", feedId)
                .addParams("other_user_id", otherUserId)
                .addParams("type", type)
                .url("http://api.example/Feed/option")
                .build()
                .execute(callback);
    }


    /**
     * 评论
     */
    public static void addComment(String feedId, String comment, String feedUserId, String toUserId, JsonCallback<Result<String>> callback, String tag) {
        // The comment text goes under content, and both feedUserId and toUserId are sent.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("feed_id", feedId)
                .addParams("content", comment)
                .addParams("feed_user_id", feedUserId)
                .addParams("to_user_id", toUserId)
                .url("http://api.example/Comment/addComment")
                .build()
                .execute(callback);
    }

    /**
     * 删除评论
     */
    public static void deleteComment(String commentId, JsonCallback<Result<String>> callback, String tag) {
        // Sends only comment_id.
        HttpClientHolder.post()
                .tag(tag)
                .addParams("comment_id", commentId)
                .url("http://api.example/Comment/delComment")
                .build()
                .execute(callback);
    }

    /**
     * 获取评论列表
     */
    public static void getCommentList(int page, String feedId, String type, JsonCallback<Result<List<CommentInfo>>> callback, String tag) {
        // The type argument is sent under is_hot, alongside page and feed_id.
        HttpClientHolder.get()
                .tag(tag)
                .addParams("page", page + "")
                .addParams("is_hot", type)
                .addParams("feed_id", feedId)
                .url("http://api.example/Comment/getCommentList")
                .build()
                .execute(callback);
    }
}
