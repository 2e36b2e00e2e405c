package com.brareto.sa.Network.Model.BaseResponse

/**
 * An error body as ErrorUtils parses it; nothing reads its fields, so it declares none.
 */
class ErrorResponse
