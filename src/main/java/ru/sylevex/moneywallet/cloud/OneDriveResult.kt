/*
 * Success wraps a value of type T; Error wraps a model error and is typed as OneDriveResult<Any>.
 */
package ru.sylevex.moneywallet.cloud

sealed class OneDriveResult<T> {
    class Success<T>(data: T) : OneDriveResult<T>() {
        val data = data
    }

    class Error(error: ru.sylevex.moneywallet.cloud.models.Error) : OneDriveResult<Any>() {
        val error = error
    }
}
