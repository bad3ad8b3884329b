package library.toolbar

import android.content.DialogInterface
import librarydata.DeleteItemFunction
import librarydata.DeleteResultMapper
import mylibrary.DeleteCompletedAction
import mylibrary.DeleteResultHandler
import app.library2.MyLibraryViewModel
import rxconsumers.ConsumerAdapter
import rxfunctions.ItemFunctionAdapter
import rxfunctions.ResultHandlerAdapter
import rxfunctions.ResultMapperAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Positive-button handler of the delete confirmation dialog; deletes the current selection from
 * the library repository.
 */
class DeleteConfirmListener(val model: MyLibraryViewModel) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // Dismisses first so the dialog closes before the deletion chain is built.
        di!!.dismiss()
        val repository = model.repository
        // Items flagged as excluded are left out of the deletion
        val deletableItems = model.selectedItems.filterNot { it.excludedFromDelete }
        val deletedItems = fq.p_2.l(deletableItems)
                .f(ItemFunctionAdapter(DeleteItemFunction(repository), 1))
                .v()
        val mappedResult = sq.s_2(deletedItems, ResultMapperAdapter(DeleteResultMapper.INSTANCE, 1))
        val result = sq.m_2(mappedResult, ResultHandlerAdapter(DeleteResultHandler(model), 2))
                .t(AndroidSchedulers.mainThread())
                .C(Schedulers.io())
        val observer = mq.g_2(ConsumerAdapter(DeleteCompletedAction(model), 5), kq.a_2.e)
        result.b(observer)
        // Registered with the model's disposables so the pending deletion is disposed along with
        // the model.
        model.disposables.b(observer)
    }
}
