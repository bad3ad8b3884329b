package app.pdf3

import j5.o_2
import j5.p_2
import j5.s_2
import java.io.InputStream

class PdfModelLoaderFactory : p_2<PdfLoadKey, InputStream> {
    /**
     * Creates a new loader each time and ignores multiFactory.
     */
    override fun a(multiFactory: s_2): o_2<PdfLoadKey, InputStream> {
        return PdfModelLoader()
    }
}
