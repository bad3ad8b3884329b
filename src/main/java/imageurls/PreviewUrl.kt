package imageurls

import app.brinolin.BrinoLinLoadModel
import io.reactivex.rxjava3.core.Single

/** The Glide model of an image at a full URL, cached under that URL. */
@Suppress("FunctionName")
fun PreviewUrl(url: String?): BrinoLinLoadModel = BrinoLinLoadModel(Single.just(url.orEmpty()), url.orEmpty())
