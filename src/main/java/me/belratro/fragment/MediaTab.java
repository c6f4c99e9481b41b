package me.belratro.fragment;

import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import me.belratro.auth.AuthBase;
import me.belratro.auth.BaseAuthTask;
import me.belratro.callback.ResultCallback;
import me.belratro.listener.TaskListener;
import me.belratro.model.Entity;
import me.belratro.model.EntityList;

/**
 * A tab of entities: the signed-in user's list or a public one, or search results. A row shows
 * an entity; tapping it downloads the entity.
 */
public abstract class MediaTab extends ListFragment implements ResultCallback {
    /**
     * Kept from load() so later searches report to the same listener; null until load() runs.
     */
    private TaskListener listener;

    public void load(TaskListener listener) {
        this.listener = listener;
        // Sign-in state is read on each load, so signing in or out counts from the next load.
        run(AuthBase.isAuthorized() ? createUserList() : createPublicList(), listener);
    }

    public void search(String query) {
        // Before any load(), this passes a null listener.
        run(createSearch(query), listener);
    }

    /**
     * Opens a downloaded file.
     */
    public abstract void openUri(Uri uri);

    protected abstract BaseAuthTask createUserList();

    protected abstract BaseAuthTask createPublicList();

    protected abstract BaseAuthTask createSearch(String query);

    protected abstract void download(Entity entity);

    protected void run(BaseAuthTask task, TaskListener listener) {
        // getActivity() is null while the fragment is detached.
        task.start(getActivity(), this, listener);
    }

    /**
     * Takes a list (a cached copy comes first where the task keeps one) or the exception the task
     * failed with, which the task's own dialog shows.
     */
    @Override
    public void onResult(Object result) {
        // Other results, such as exceptions, are ignored here; the task's dialog shows them.
        if (result instanceof EntityList) {
            show((EntityList) result);
        }
    }

    protected void show(EntityList list) {
        setListAdapter(new ArrayAdapter<Entity>(getActivity(), android.R.layout.simple_list_item_1, list));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Rows come from show(), so every item is an Entity.
        download((Entity) list.getItemAtPosition(position));
    }
}
