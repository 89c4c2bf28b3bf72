/*
 * Times JSP requests per URI. On start it takes the URI's Counter from Counter.MAP, created with
 * 1000 on first use. If add() accepts, it stores the counter and the start time on the request. On
 * end it passes the elapsed milliseconds to reduce. Requests that add() turned down carry no
 * attributes and are never reduced.
 */
package jvc.web.listener;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import jvc.queue.Counter;

public class PageListener implements ServletRequestListener {

    private static final String COUNTER_ATTR = PageListener.class.getName() + ".counter";
    private static final String START_ATTR = PageListener.class.getName() + ".start";

    @Override
    public void requestDestroyed(ServletRequestEvent event) {
        Object counter = event.getServletRequest().getAttribute(COUNTER_ATTR);
        Object start = event.getServletRequest().getAttribute(START_ATTR);
        if (counter instanceof Counter && start instanceof Long) {
            // Removing the counter first keeps a repeated end event from reducing twice.
            event.getServletRequest().removeAttribute(COUNTER_ATTR);
            ((Counter) counter).reduce(System.currentTimeMillis() - ((Long) start).longValue());
        }
    }

    @Override
    public void requestInitialized(ServletRequestEvent event) {
        String url = ((HttpServletRequest) event.getServletRequest()).getRequestURI();
        if (url == null || !url.endsWith(".jsp")) {
            return;
        }
        Counter counter = Counter.MAP.computeIfAbsent(url, key -> new Counter(1000));
        if (counter.add()) {
            event.getServletRequest().setAttribute(START_ATTR, Long.valueOf(System.currentTimeMillis()));
            event.getServletRequest().setAttribute(COUNTER_ATTR, counter);
        }
    }

}
