/*
 * Watches incoming SMS broadcasts and, for each message part whose body contains the
 * verification-code keyword, takes the first run of at least four digits and hands it to
 * codeListener.
 */
package com.rennevan.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信息广播接收器
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private CodeListener codeListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
			if (!isOrderedBroadcast()) {// 只处理有序广播
				return;
			}

			Bundle bundle = intent.getExtras();
			if (null == bundle) {
				return;
			}
			SmsMessage[] messages = null;
			// Each PDU is decoded on its own, so the keyword and the digits must be in the same
			// part to be found.
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (null != pdus) {
				messages = new SmsMessage[pdus.length];
			}
			if (null != messages) {
				for (int i = 0, len = messages.length; i < len; i++) {
					messages[i] = SmsMessage
							.createFromPdu((byte[]) pdus[i]);
					messages[i].getOriginatingAddress();
					String content = messages[i].getMessageBody();
					if (content != null && content.indexOf("验证码") > -1) {
						dispatchCode(content);
					}
				}
			}
		}
	}

	private void dispatchCode(String smsBody) {
		String code = extractCode(smsBody);
		// extractCode returns an empty string, not null, when nothing matches, so this length
		// check is what stops the call.
		if (null != code && code.length() > 0) {
			if (codeListener != null) {
				codeListener.onCodeReceived(code);
			}
		}
	}

    /**
     * 从短信内容中匹配至少4位的纯数字
     */
    private String extractCode(String str) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(str);
        // Shorter runs are passed over, not treated as a failure: for "验证码12，号码345678" the match
        // "12" is skipped and "345678" is returned.
        while (m.find()) {
            String group = m.group(0);
            if (group.length() >= 4) return group;
        }
        return "";
    }

	public interface CodeListener {
		public void onCodeReceived(String code);
	}
}
