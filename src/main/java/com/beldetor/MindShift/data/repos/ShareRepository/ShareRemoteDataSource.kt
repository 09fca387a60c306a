/*
 * Fulfils share requests by calling the Parse cloud function "userData" with the request's
 * parameter map, then wrapping its string result in a ShareResponse. getShareData adapts the
 * callback-based Parse call into an Observable. That Observable emits one response and then
 * completes, or it errors with the Parse exception or with any exception thrown while starting the
 * call.
 */
package com.beldetor.MindShift.data.repos.ShareRepository

import com.beldetor.MindShift.data.models.local.ShareRequest
import com.beldetor.MindShift.data.models.remote.ShareResponse
import com.parse.FunctionCallback
import com.parse.ParseCloud
import io.reactivex.Observable

object ShareRemoteDataSource: ShareDataSource {


    private val testEncodedResult:String = "UEsDBAoAAAAIAEOujk3b885CvwAAACEBAAAnAAAAYmVsaWVmX2V4cGVyaW1lbnRzXzIwMTgtMTItMTRfMjFoNTAuY3N2VY9PC8IwDMXvforQs4O2U5y7qiieRIc71zX7A3UdXSf47U03GXoIye/l9YWyvfLIliy3zr0zm2HviS4OdVP4xrYEwXEratSDQf3l4Bshr5U/qa7DdsQr9oPx41AanBIWTHKRREJEkgMXqViHfaMRFDhrDLrCKopzJB+pJreMxAakTNfbWfoLOL+Kx4P6Tj0RMjeETxzLqprPUQAHKdJ4Q5uD8nBv0Lfk7hFKazUoY9vxVfV7dAUyTnlCEluG+gBQSwMECgAAAAgAQ66OTbh//vMxAQAAdQIAAB0AAABjaGVja19pbl8yMDE4LTEyLTE0XzIxaDUwLmNzdpWRy07DMBBF93zF4A0bR7LTB012iIoKUcSCItamntaW4riK3Uf69UxaNaSFLth5PJ7re8+wsYrIOHv1Xk9xgwWdH8qdxVifykfvHJaRTu+1W0XvArthqZCjRIpE9EEOczlqxraLNb0fcEbFE2JhyyVssKrB+Ai+grkvNJ+u3QpsCdFUXsWTksgSmYHM8n5Gw5MKqcWlOEiNScH5dTQXs/xjFTBCIEdqbvjY7vd1801hlyYaVBr1udFU5j1Bgm8vjB+l275MxPDQv/8JMuLs+c7B1leVRQ3qizyAqwF3ihAQjS25pIz8atZrzn992xed1JxN7QLBBljSUm67BP4GP6FnLa2ONhFN07w3OIs0w0AGS/hEXWLQqm42bJrLWcON7sJ/wLbgRGtk2AlwjMQu4n8DUEsDBAoAAAAIAEOujk1CZADWdAAAAIMAAAAsAAAAY29tZm9ydF96b25lX2NoYWxsZW5nZXNfMjAxOC0xMi0xNF8yMWg1MC5jc3ZFijEOwjAMRXdOYXlOpaRSJWBDYWRg4AIBTGqRxKVOi7g9YWL7772PPlSKMn/QoB9DSlQitX3hTOolT4kq3Zs4Ba1/3uCRQuIS4c11hDPND7pVlsKa2/mgTwgF5LqyLAqvhfQX0TiDvXXbzvWddWDdftjhF1BLAwQKAAAACABDro5NKepHspUAAAC7AAAAJAAAAHRob3VnaHRfam91cm5hbF8yMDE4LTEyLTE0XzIxaDUwLmNzdlWOPwvCQAzFdz9FuMWlB14REceigpPLQefQxruj90euqdBvbzo4OIW898t7UVdkUo3qS62rTOtDnkJ2tuJ7lr3DiHmg0fqyOM9qp9qDOWtj9OEErbkcjUCPfQJX5Aq4FHhhiJBWYJpZzOeHqr7NHBLyhoyYHdUG7qXykklbilH0BrqIwwSYR+h9YILfK1sBpCDt/9FfUEsBAgoACgAAAAgAQ66OTdvzAAC/AAAAIQEAACcAAAAAAAAAAAAAAKQBAAAAAGJlbGllZl9leHBlcmltZW50c18yMDE4LTEyLTE0XzIxaDUwLmNzdlBLAQIKAAoAAAAIAEOujk24fwAAMQEAAHUCAAAdAAAAAAAAAAAAAACkAQQBAABjaGVja19pbl8yMDE4LTEyLTE0XzIxaDUwLmNzdlBLAQIKAAoAAAAIAEOujk1CZAAAdAAAAIMAAAAsAAAAAAAAAAAAAACkAXACAABjb21mb3J0X3pvbmVfY2hhbGxlbmdlc18yMDE4LTEyLTE0XzIxaDUwLmNzdlBLAQIKAAoAAAAIAEOujk0p6gAAlQAAALsAAAAkAAAAAAAAAAAAAACkAS4DAAB0aG91Z2h0X2pvdXJuYWxfMjAxOC0xMi0xNF8yMWg1MC5jc3ZQSwUGAAAAAAQABABMAQAABQQAAAAA"


    override fun getShareData(shareDataRequest: ShareRequest): Observable<ShareResponse> {
        // Nothing runs until subscription, and each subscriber triggers its own cloud call.
        return Observable.create{  emitter ->
            try {
                // The callback runs asynchronously after this lambda returns. No cancellation is
                // registered on the emitter, so disposing the subscription does not stop the cloud
                // call.
                ParseCloud.callFunctionInBackground("userData", shareDataRequest.getHashMap(), FunctionCallback<String> { results, e ->
                    if (e == null) {
                        val shareResponse = ShareResponse(results)
                        emitter.onNext(shareResponse)
                        emitter.onComplete()
                    }else{
                        // tryOnError, unlike onError, returns false when the emitter is already
                        // disposed, rather than routing the error to the global RxJava error
                        // handler.
                        emitter.tryOnError(e)
                    }
                })
            }catch (e:Exception){
                // Only failures thrown synchronously while building the parameters or starting the
                // call reach this block; errors reported through the callback are handled above.
                if (!emitter.isDisposed) {
                    // Don't send the exception after disposing
                    emitter.onError(e)
                }
            }
        }
    }
}
