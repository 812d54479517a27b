#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied into target/aars, puts their classes on the classpath
# (target/classes), and runs aapt on the app's and the libraries' resources: R for every package, and
# the resources file that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/aar" "$target/classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralrotro.idohome
PROPS
