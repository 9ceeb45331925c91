/*
 * Test helper for the people pickers. registerAfterChoosing registers a new instance on the
 * io.rong EventBus and posts a sticky list holding one CopyPeople as the earlier choice. received
 * then collects each SelectListInfo the picker posts, in order.
 */
package com.mobile.cloudcubic;

import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.eventbus.EventBus;

/** Keeps the choices (SelectListInfo) that the people pickers post on the app's event bus. */
public class ChoiceSubscriber {
    public final List<SelectListInfo> received = new ArrayList<>();

    /**
     * Found by its onEvent name. The MainThread suffix makes the bus call it on the main looper,
     * so a test must idle that looper before reading received.
     */
    public void onEventMainThread(SelectListInfo info) {
        received.add(info);
    }

    /**
     * Registers a subscriber on the event bus and posts (sticky) the caller's earlier choice, the
     * person ID NAME, as a picker expects it. Unregister the subscriber when done.
     */
    public static ChoiceSubscriber registerAfterChoosing(int id, String name) {
        CopyPeople before = new CopyPeople();
        before.id = id;
        before.name = name;
        ChoiceSubscriber subscriber = new ChoiceSubscriber();
        EventBus.getDefault().register(subscriber);
        // Posted sticky, so a picker that registers after this call still receives the list.
        EventBus.getDefault().postSticky(new ArrayList<>(Arrays.asList(before)));
        return subscriber;
    }
}
