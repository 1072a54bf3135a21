/*
 * One instance, built when Factory is first loaded, is returned by every getSingleInstance call.
 * send pushes each event into a PublishSubject, and toObservable returns that same subject.
 */
package com.weldatra.sdk.bisbus;

import com.weldatra.sdk.bisbus.entity.BusEvent;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The process-wide event bus: events sent reach those subscribed at that moment, with no replay.
 */
public interface ILibBisBusContract {
    void send(BusEvent event);

    Observable<BusEvent> toObservable();

    class Factory {
        private static final ILibBisBusContract INSTANCE = new ILibBisBusContract() {
            // Serialized so send may be called from several threads at once while each subscriber
            // still gets one onNext at a time.
            private final Subject<BusEvent, BusEvent> bus = new SerializedSubject<>(PublishSubject.<BusEvent>create());

            @Override
            public void send(BusEvent event) {
                bus.onNext(event);
            }

            @Override
            public Observable<BusEvent> toObservable() {
                return bus;
            }
        };

        public static ILibBisBusContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
