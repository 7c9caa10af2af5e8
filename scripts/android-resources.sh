#!/usr/bin/env bash
# Build step (generate-sources): unpacks the Android libraries' AARs that Maven copied into
# target/aars (their classes.jar into target/classes), then runs Debian's aapt over the app's
# resources and the AARs' resources. It makes the R classes (the app's, handroix's and each
# library's), target/resources.ap_ and the test_config.properties through which Robolectric
# finds them.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/aar"
res=()
packages=it.zenvolio.handroix
for aar in "$out"/aars/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$out/classes" && jar xf "$dir/classes.jar"); fi
  rm -rf "$out/classes/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=it.garsatix.radiodeejay
PROPS
