/*
 * An immutable result that only the success and failure factories create. A success carries code
 * "0", an empty message and the model. A failure has null data and a code that is never null,
 * since a null code becomes "", plus the message as given. CallResultCallback writes these into a
 * LiveData, so one observer handles both outcomes.
 */
package com.quadario.chatlive.net2;

/**
 * Outcome of a request as one value: the model on success, or the error code and message.
 */
public class ApiResponse<T> {

    private final boolean success;
    private final String code;
    private final String message;
    private final T data;

    private ApiResponse(boolean success, String code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(true, "0", "", data);
    }

    public static <T> ApiResponse<T> failure(String code, String message) {
        return new ApiResponse<>(false, code == null ? "" : code, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
