// Stand-in for Qiyu Unicorn's ConsultSource: where a customer-service session was opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public ConsultSource(String uri, String title, String custom) {
    }
}
