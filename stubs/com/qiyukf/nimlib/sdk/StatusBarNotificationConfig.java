// Stand-in for Qiyu (NIM) StatusBarNotificationConfig: notification settings of a customer-service SDK that reaches nothing here.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
