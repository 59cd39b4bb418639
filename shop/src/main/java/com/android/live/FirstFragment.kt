/*
 * Shows a layout with one button whose clicks start a coroutine demo, and holds more demos of
 * launch, runBlocking, withContext and async that log thread names and timings. Only the async
 * demo is reached from the click, and the runBlocking demo calls the launch demo itself. The
 * launch, withContext and async demos each start work in a new CoroutineScope on the main
 * dispatcher, so code after the launch call runs before the launched block.
 */
package com.android.live

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Suppress("ControlFlowWithEmptyBody")
class FirstFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.button_first).setOnClickListener {
            //测试协程
            TestAsync()
        }
    }

    /**
     launch 不会阻塞当前线程，适合执行一些异步任务或非阻塞操作。
     runBlocking 会阻塞当前线程，其大多数场景主要是用于单元测试，或者是桥接同步代码和异步代码。
     **/
    suspend fun TestLaunch() {
        // launch returns at once, so log 2 is written before log 1, which comes about a second
        // later.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000L)// ****延迟1s后才会执行的逻辑****//
            Log.e("---->", "1. CoroutineScope:" + Thread.currentThread().name)
        }

        //模拟一些其他操作
        Log.e("---->", "2. click:" + Thread.currentThread().name)
    }

    fun TestRunBlocking() {
        // Blocks the calling thread until the whole block ends, about one second plus TestLaunch.
        runBlocking {
            delay(1000L)// 延迟1s后才会执行代码
            Log.e("---->", "3. runBlocking:" + Thread.currentThread().name)
            // The coroutine launched in TestLaunch is not a child of runBlocking and is not waited
            // for, so the logs come out as 3, 2, 4, then 1 about a second later.
            TestLaunch()
        }
        //模拟一些其他操作
        Log.e("---->", "4. click:" + Thread.currentThread().name)
    }

    /**
     以同步方式将子协程的调度和执行完成前，将会一直阻塞当前协程。withContext只能用于挂起协程
     **/
    fun TestWithContext() {
        CoroutineScope(Dispatchers.Main).launch {

            val startTime = System.currentTimeMillis()

            val task1 = withContext(Dispatchers.IO) {
                delay(2000L)
                Log.e("---->", "1.执行task1.... [当前线程为：${Thread.currentThread().name}]")
                "one"
            }

            // Starts only after task1 has returned, so the measured time is about 2000 + 1000 =
            // 3000 ms, and the final log runs on the main thread again.
            val task2 = withContext(Dispatchers.IO) {
                delay(1000L)
                Log.e("---->", "2.执行task2.... [当前线程为：${Thread.currentThread().name}]")
                "two"
            }

            val timeConsume = System.currentTimeMillis() - startTime
            Log.e("---->", "task1 = $task1  , task2 = $task2 , 耗时 $timeConsume ms  [当前线程为：${Thread.currentThread().name}]")
        }

    }

    /**
     * Async可以实现并发。如果只需要调用拿到一个值，用withContext。
     * 这里打印的是两个 Deferred 本身，并不等待其结果。
     * */
    fun TestAsync() {
        CoroutineScope(Dispatchers.Main).launch {

            launch(Dispatchers.IO) {
            }

            val time = System.currentTimeMillis()
            val task1 = async(Dispatchers.IO) {
                delay(1000)
                Log.e("---->", "1.执行task1.... [当前线程为：${Thread.currentThread().name}]")
                "one"
            }

            // Runs alongside task1, so both finish about 1000 ms after start rather than 2000.
            val task2 = async(Dispatchers.IO) {
                delay(1000)
                Log.e("---->", "2.执行task2.... [当前线程为：${Thread.currentThread().name}]")
                "two"
            }

            // Written right away with an elapsed time near 0 ms, before either task's log line.
            Log.e("---->", "task1 = $task1  , task2 = $task2 , 耗时 ${System.currentTimeMillis()-time} ms  [当前线程为：${Thread.currentThread().name}]")
        }
    }

}
