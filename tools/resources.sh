#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources):
# puts each unpacked AAR's classes on the class path (target/classes), compiles the app's and the
# AARs' resources with Debian's aapt into R classes and the resource apk, and tells Robolectric where
# they are (com/android/tools/test_config.properties).
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/robolectric/com/android/tools"
res_args=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$target/classes"
    for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -x 'META-INF/*' -d "$target/classes"; done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
apk=$(cd "$target" && pwd)/robolectric/resources.ap_
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -J "$target/generated-sources/r" -F "$apk" \
    ${extra:+--extra-packages "$extra"}
cat > "$target/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.ralnerio.freestrangervideo
PROPS
