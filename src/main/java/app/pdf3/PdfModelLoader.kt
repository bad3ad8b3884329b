package app.pdf3

import d5.h_2
import j5.o_2
import java.io.InputStream

class PdfModelLoader : o_2<PdfLoadKey, InputStream> {
    /**
     * Accepts every PdfLoadKey; no model is ever rejected.
     */
    override fun a(model: PdfLoadKey): Boolean {
        return true
    }

    override fun b(
        model: PdfLoadKey,
        width: Int,
        height: Int,
        options: h_2
    ): o_2.a_2<InputStream>? {
        // The cache key is built from model.document only, so keys with the same document but
        // different sizes share one key.
        return o_2.a_2(
            y5.b_2(model.document),
            PdfStreamFetcher(model, width, height)
        )
    }
}
