package app.logging

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.evsanor.pressreader.android.core.StorageUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

/**
 * Writes out logs to a file
 * Splits log output into multiple files (up to 3 files)
 * Log file limit set to 5Mb
 */
@SuppressLint("CheckResult")
class FileLogTree(context: Context) : Timber.Tree()  {

    @JvmField
    val records: PublishSubject<LogRecord> = PublishSubject.create()
    @JvmField
    var fileHandler: FileHandler? = null

    init {
        // The file handler is created when the subscription starts
        records.observeOn(Schedulers.io()).doOnSubscribe {
            try {
                val logsDir = File(StorageUtils.getFallbackDirectory(context), "logs")
                // Result is ignored
                logsDir.mkdir()
                //log0, log1, log2
                val logFile = File(logsDir, "log%g")

                // 5 Mb limit
                fileHandler = FileHandler(logFile.absolutePath, 5_242_880, 3, true)
                fileHandler?.formatter = SimpleFormatter()
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }.subscribe({ record: LogRecord ->
            fileHandler?.publish(record)
        }, { e: Throwable ->
            Timber.e(e)
        })
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = when (priority) {
            Log.INFO -> Level.INFO
            Log.WARN -> Level.WARNING
            Log.ERROR -> Level.SEVERE
            else -> Level.ALL
        }
        records.onNext(LogRecord(level, "$tag: $message"))
    }

}
