/*
 * Sealed set of states that the radio screen renders; RadioViewStateCollector2 handles all seven
 * in one when. EmptyState means there is nothing to play, and each data class carries the values
 * needed for one UI update.
 */
package app.radio.ui

import android.graphics.Bitmap
import app.consumers.MyLibraryItem
import app.pdf.PdfDocumentController
import model.Article
import model.IssueNotification
import model.RadioData
import model.RadioDataType
import model.Section2

sealed interface RadioViewState {

    object EmptyState : RadioViewState

    data class ToolbarCurrentPositionLabel(
        val value: String
    ) : RadioViewState

    data class SectionChanged(
        val section: Section2?
    ) : RadioViewState

    data class RadioTypeDetected(
        val dataType: RadioDataType
    ) : RadioViewState

    data class IssueBuyingRequired(
        val request: IssueNotification
    ) : RadioViewState

    data class ArticleImageChanged(
        val bitmap: Bitmap?
    ) : RadioViewState

    /**
     * The collector casts radioData to Issue and falls back to an empty Issue when it is anything
     * else.
     */
    data class NewRadioData(
        val radioData: reader.PageSource,
        val libraryItem: MyLibraryItem?,
        val pdfController: PdfDocumentController?,
        val radioItem: Article?
    ) : RadioViewState
}
