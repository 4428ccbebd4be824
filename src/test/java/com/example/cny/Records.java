package com.example.cny;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelKt;

import com.example.cny.viewmodel.FreeModeViewModel;

import java.time.Duration;

import kotlinx.coroutines.Job;


/** Shared steps: a free-practice record with the given hits synced through FreeModeViewModel, one frame. */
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
}
