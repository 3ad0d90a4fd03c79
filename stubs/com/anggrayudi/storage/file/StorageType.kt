/* Stand-in for SimpleStorage, whose API of this version is not served (see README.md). */
package com.anggrayudi.storage.file

enum class StorageType {
    EXTERNAL
}
