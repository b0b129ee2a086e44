package flipboard.service

import com.google.gson.annotations.SerializedName

/**
 * Visibility of a magazine. Can be either [publicMagazine] or [privateMagazine].
 */
enum class MagazineVisibility(val key: String) {
  @SerializedName("public") publicMagazine("public"),
  @SerializedName("private") privateMagazine("private");

  override fun toString(): String = key
}
