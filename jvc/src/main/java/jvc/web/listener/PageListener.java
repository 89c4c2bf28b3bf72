package jvc.web.listener;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import jvc.queue.Counter;

public class PageListener implements ServletRequestListener {

    private boolean isAdd = false;
    private Counter counter = null;
    private long start = 0;

    @Override
    public void requestDestroyed(ServletRequestEvent event) {
        if (counter != null && isAdd) {
            isAdd = false;
            counter.reduce(System.currentTimeMillis() - start);
            counter = null;
        }
    }

    @Override
    public void requestInitialized(ServletRequestEvent event) {
        String url = ((HttpServletRequest) event.getServletRequest()).getRequestURI();
        if (url == null || !url.endsWith(".jsp")) {
            return;
        }
        if (!isAdd) {
            counter = Counter.MAP.get(url);
            if (counter == null) {
                counter = new Counter(1000);
                Counter.MAP.put(url, counter);
            }
            isAdd = counter.add();
            start = System.currentTimeMillis();
        }
    }

}
