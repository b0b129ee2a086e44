#!/usr/bin/env bash
# Expands the .aar libraries (classes onto the classpath, res linked with the app's) and links the
# resources with Debian's aapt2: R classes for every package the code reads R from, and the
# resources apk that Robolectric loads. Run by Maven at generate-sources, from the project root.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# packages whose R the code reads, besides the manifest's (flipboard.app)
APP_PACKAGES=app:app.resources:app.res:app.mediacontrol:core:core.res:com.rallelio.sdk:flipboard.mraid
# target/classes is rebuilt from scratch each time, so that no class of a file put back on
# pending-sources.txt outlives it
rm -rf $T/classes
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
overlays=() packages=$APP_PACKAGES
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  case $name in monitor-*|espresso-*) into=$T/test-classes ;; *) into=$T/classes ;; esac
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qqo "$aar" -d "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then aapt2 compile --dir "$dir/res" -o "$dir/res.zip"; fi
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$into" || true; done
  if [ -f "$dir/res.zip" ]; then
    overlays+=(-R "$dir/res.zip")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
rm -f $T/res.zip
aapt2 compile --dir src/main/res -o $T/res.zip
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -A $T/assets --auto-add-overlay \
  --java $T/generated-sources/r --extra-packages "$packages" -o $T/resources.ap_ "${overlays[@]}" -R $T/res.zip
