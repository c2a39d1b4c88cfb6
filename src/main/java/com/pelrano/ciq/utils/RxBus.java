/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObserverable gives
 * subscribers a stream filtered to one class.
 */
package com.pelrano.ciq.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    public final Subject bus;
    public static volatile RxBus defaultInstance;

    // PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者
    public RxBus() {
        // SerializedSubject wraps the publish subject so that post may be called from several
        // threads.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }


    //提供了一个新的事件
    public void post(Object event) {
        bus.onNext(event);
    }

    //根据传递的eventType类型返回特定类型(eventType)的被观察者
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType also passes subclasses, so subscribing for Object receives every event.
        return bus.ofType(eventType);
    }

}
