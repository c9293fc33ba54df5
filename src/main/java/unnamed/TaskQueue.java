package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queue manager for downloading tasks
 */
public class TaskQueue {

    /**
     * Keyed by URL address; as a HashMap it hands tasks out in no defined order.
     */
    public HashMap tasks = new HashMap();
    public int activeCount = 0;

    /**
     *
     * @param links
     * @param referer
     * @param profile
     * @param depth
     * @param recursive the type of the parent document is allowed as such to recursively include children
     */
    public final synchronized void enqueue(List links, String referer, SurfSettings profile, int depth, boolean recursive) {

        Iterator iterator = links.iterator();
        HostUrl subject;

        //add the URL of each link
        while (iterator.hasNext()) {

            //is the URL already enqueued for processing?
            String key = (subject = (HostUrl) iterator.next()).getUrl();
            // The first task queued for an address wins; later ones are dropped even with another
            // depth or recursion. Once polled, the address can be queued again.
            if (!tasks.containsKey(key)) {

                //add the URL as another task
                tasks.put(key, new DownloadTask(subject, referer, profile, depth, recursive));
            }
        }
    }

    /**
     * Removes a task from the queue
     * @param address address of the URL that represents the task
     */
    public final synchronized void remove(String address) {
        tasks.remove(address);
    }

    /**
     * Indicates the currently available tasks
     * @return number of tasks
     */
    public final int size() {
        return tasks.size();
    }

    /**
     * Removes all the tracked tasks
     */
    public final void clear() {
        tasks.clear();
        activeCount = 0;
    }

    /**
     * Adjusts the number of active workers and starts new ones while tasks are available
     * @param count change of the number of active workers
     */
    public final synchronized void startWorkers(int count) {

        //adjust the number of active workers
        activeCount += count;

        //create some more worker threads
        Iterator iterator = tasks.values().iterator();
        // At most 10 workers run at once; each started worker has its task removed from the map
        // first.
        STARTUP_LOOP:
        while (activeCount < 10) {

            //more tasks available?
            if (iterator.hasNext()) {

                try {

                    DownloadTask task = (DownloadTask) iterator.next();

                    //remove the task
                    iterator.remove();

                    //initialize a worker for the next job
                    activeCount++;
                    // The worker counts as active until it calls startWorkers(-1) when the queue
                    // runs dry.
                    new PageFetcher(task).start();
                } catch (Exception error) {
                }
            } else {

                //no more tasks: the running workers stay counted until they end
                break STARTUP_LOOP;
            }
        }
    }

    /**
     * Returns a task from the map and removes it from the queue
     * @return task removed from the queue
     */
    public final synchronized DownloadTask poll() {

        //try to get the next task
        Iterator iterator = tasks.entrySet().iterator();
        // A null return tells the worker that the queue is empty and ends its loop.
        if (iterator.hasNext()) {

            //fetch a task descriptor
            try {
                DownloadTask task = (DownloadTask) ((Map.Entry) iterator.next()).getValue();

                //remove the task
                iterator.remove();

                return task;
            } catch (Exception error) {
                //return null
            }
        }

        //it was the last job
        return null;
    }
}
