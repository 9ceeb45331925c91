/*
 * A plain holder that Gson fills through the fields start and end. They are ints, so times past
 * 2147483647 seconds do not fit.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * One recorded stretch of a camera's playback: start and end as Unix times in seconds. The
 * monitoring screens send the list to the playback screen as Gson JSON, e.g.
 * [{"start":1500000000,"end":1500003600}].
 */
public class Snippet {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
