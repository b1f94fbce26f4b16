// Stand-in for Qiyu Unicorn's QuickEntry: a shortcut shown in the customer-service screen.
package com.qiyukf.unicorn.api;

public class QuickEntry {
}
