// Stand-in for Qiyu Unicorn's UnicornEventBase: a handler of one SDK event; the stand-in SDK raises none.
package com.qiyukf.unicorn.api.event;

public interface UnicornEventBase<T> {
}
