// Stand-in for the Braze SDK's content card with a captioned image
// (com.braze.models.cards.CaptionedImageCard); the stand-in SDK delivers no content cards.
package com.braze.models.cards

class CaptionedImageCard
