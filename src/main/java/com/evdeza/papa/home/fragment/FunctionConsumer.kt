/*
 * Adapts a Kotlin function to an RxJava Consumer by invoking it per item.
 */
package com.evdeza.papa.home.fragment

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(o: T) {
        // Any exception thrown by the function propagates to the RxJava caller.
        function.invoke(o)
    }
}
