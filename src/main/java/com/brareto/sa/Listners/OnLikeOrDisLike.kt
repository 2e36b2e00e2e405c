package com.brareto.sa.Listners

/**
 * Reports a like or dislike (Constant.CommentAction) on the review at a position.
 */
interface OnLikeOrDisLike {
    /**
     * action carries a Constant.CommentAction value, not free text.
     */
    fun onGetPosition(position: Int, action: String)
}
