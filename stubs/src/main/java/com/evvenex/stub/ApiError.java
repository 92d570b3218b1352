// Stand-in for the EvveNex app's backend (the maker's server can't be had).
// A failure that the server answers with the given HTTP status and {"success":false,"error":msg}.
package com.evvenex.stub;

final class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String message) {
        super(message, null, false, false);
        this.status = status;
    }
}
