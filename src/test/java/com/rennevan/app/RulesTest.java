/*
 * Checks fixed inputs against the shared helpers: form validation, the password hash, entity
 * unescaping, relative times, the pinyin comparator's "@" and "#" marks, and the error codes that
 * failed and cancelled HTTP calls end with. The HTTP cases make real requests and wait for their
 * callbacks.
 */
package com.rennevan.app;

import com.rennevan.app.entity.Result;
import com.rennevan.app.util.string.StringUnescapers;
import com.rennevan.lib.encrypt.Md5Utils;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.util.DateUtil;
import com.rennevan.lib.util.StringUtils;
import com.rennevan.lib.util.pinyin.GroupMemberBean;
import com.rennevan.lib.util.pinyin.PinyinComparator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account, feed and network jobs rest on. */
public class RulesTest extends JobTest {
    @Test
    public void formsAcceptOnlyMobileNumbersUrlsAndPrintablePasswords() {
        // An 11-digit number starting 13 passes; a 2 as the second digit, or only 10 digits,
        // fails.
        assertTrue(StringUtils.isPhoneNumber("13912345678"));
        assertFalse(StringUtils.isPhoneNumber("12912345678"));
        assertFalse(StringUtils.isPhoneNumber("1391234567"));
        // A URL needs no scheme, but text with spaces is not one; a password may hold punctuation
        // but no space.
        assertTrue(StringUtils.isUrl("news.example/story/7"));
        assertFalse(StringUtils.isUrl("not a url"));
        assertTrue(StringUtils.isValidPassword("abc!123"));
        assertFalse(StringUtils.isValidPassword("abc 123"));
        // Register, reset, change and login must send the same hash.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
    }

    @Test
    public void serverTextAndTimesShowAsPeopleReadThem() {
        // Named, decimal (&#39;) and hex (&#xe9;) entities all decode; an unknown one stays as
        // written.
        assertEquals("<a & \"b\"> 'c' é", StringUnescapers.unescape("&lt;a &amp; &quot;b&quot;&gt; &#39;c&#39; &#xe9;"));
        assertEquals("&unknown;", StringUnescapers.unescape("&unknown;"));
        // Unix seconds, the unit formatTimeAgo takes here; the lines below step from "just now"
        // through minutes, hours and days ago.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.formatTimeAgo(now - 5));
        assertEquals("5分钟前", DateUtil.formatTimeAgo(now - 5 * 60));
        assertEquals("3小时前", DateUtil.formatTimeAgo(now - 3 * 3600));
        assertEquals("2天前", DateUtil.formatTimeAgo(now - 2 * 86400));
        // At 40 days the text falls back to the plain yyyy-MM-dd date; Date takes milliseconds,
        // hence the * 1000.
        assertEquals(DateUtil.formatDate(new java.util.Date((now - 40 * 86400) * 1000), "yyyy-MM-dd"),
                DateUtil.formatTimeAgo(now - 40 * 86400));
        assertNull(DateUtil.parseDate("garbled", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void agentsSortWithAtFirstHashLastAndEqualLettersTied() {
        PinyinComparator order = new PinyinComparator();
        // "@" sorts ahead of letters and "#" after them; equal marks tie at 0.
        assertTrue(order.compareGroupMember(member("@"), member("A")) < 0);
        assertTrue(order.compareGroupMember(member("#"), member("Z")) > 0);
        assertEquals(0, order.compareGroupMember(member("#"), member("#")));
        assertEquals(0, order.compareGroupMember(member("@"), member("@")));
    }

    private static GroupMemberBean<String> member(String letter) {
        GroupMemberBean<String> member = new GroupMemberBean<>();
        member.setSortLetters(letter);
        return member;
    }

    @Test
    public void failedAndCancelledCallsEndInOnErrorWithTheAppsReaction() throws Exception {
        // The empty braces make an anonymous subclass, which keeps Result<String> in its generic
        // superclass where it can be read at runtime.
        Got<Result<String>> missing = new Got<Result<String>>() {};
        HttpClientHolder.get().tag("rules").url("http://api.example/Nothing/here").build().execute(missing);
        // An HTTP failure is neither a cancel nor a closed socket: the reaction that shows an error toast.
        assertEquals(4, await(missing) == null ? missing.error.getCode() : -1);
        Got<Result<String>> cancelled = new Got<Result<String>>() {};
        HttpClientHolder.get().tag("cancel").url("http://api.example/Feed/index").addParams("page", "1").build()
                .execute(cancelled);
        // Cancelled by its tag straight after execute; the callback still ends in onError, with
        // code 2.
        HttpClientHolder.getInstance().cancelTag("cancel");
        assertNull(await(cancelled));
        assertEquals(2, cancelled.error.getCode());
    }
}
