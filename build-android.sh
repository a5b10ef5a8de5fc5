#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class path, makes R with
# Debian's aapt and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=${1:-$root/target}
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
{
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.callano.mall"
  if [ -d "$root/src/main/assets" ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
