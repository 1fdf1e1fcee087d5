package com.intuit.spc.authorization.ui.async

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Executes an action, and then posts its result or exception (if one ocurred) to a provided [AsyncResult] [MutableLiveData].
 */
fun <T> CoroutineScope.launchForAsyncResult(liveData: MutableLiveData<AsyncResult<T>>, action: suspend () -> T): Job = launch  {
    val result: AsyncResult<T> = try {
        AsyncResult.Success(action())
    }
    catch (e: Exception) {
        // A cancelled action throws CancellationException, an Exception, so it is posted as Error.
        AsyncResult.Error(e)
    }

    // postValue works from background threads.
    liveData.postValue(result)
}
