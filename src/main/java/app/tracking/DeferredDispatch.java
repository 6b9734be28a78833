package app.tracking;

/**
 * A runnable that submits an empty result task to the tracker's dispatcher.
 */
public final class DeferredDispatch implements Runnable {

    public ViewabilityTracker owner;

    /**
     * Creates the runnable for the given tracker.
     * @param tracker The tracker whose dispatcher receives the task.
     */
    public DeferredDispatch(ViewabilityTracker tracker) {
        owner = tracker;
    }

    /**
     * The owner must be set when this runs. Each run submits a new EmptyResultTask to the
     * dispatcher's sink.
     */
    @Override
    public final void run() {
        TaskDispatcher dispatcher = owner.dispatcher;
        dispatcher.sink.submit(new EmptyResultTask(dispatcher));
    }

}
