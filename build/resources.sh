#!/usr/bin/env bash
# Does the Android build's resource step for Maven: puts each unpacked AAR's classes on the class
# path, runs Debian's aapt over the app's and every AAR's res folders to make R for all their
# packages and the linked resources.ap_, and tells Robolectric where these are.
# Arguments: the folder of the copied AARs, the build folder.
set -euo pipefail
aars=$1 target=$2 base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res") packages=()
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=io.flutter.plugins.flutter_vf_camera
PROPERTIES
