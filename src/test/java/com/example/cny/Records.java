package com.example.cny;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelKt;

import com.example.cny.viewmodel.FreeModeViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;

import kotlinx.coroutines.Job;


/** Shared steps: a free-practice record with the given hits synced through FreeModeViewModel, one frame, a settled refresh layout. */
final class Records {
    static void syncFree(AppTestBase t, int hits) {
        FreeModeViewModel vm = new FreeModeViewModel();
        vm.getBeatCount().setValue(hits);
        vm.onFinnish();
        Job job = (Job) ViewModelKt.getViewModelScope(vm).getCoroutineContext().get(Job.Key);
        t.await(() -> !job.getChildren().iterator().hasNext());
    }

    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Frames until the refresh layout has closed its header and footer, so it takes the next pull. */
    static void settle(AppTestBase t, SmartRefreshLayout r) {
        t.await(() -> {
            frame();
            return r.getState() == RefreshState.None;
        });
    }
}
