#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build dir>/aars, puts their classes into <build dir>/classes (and those
# of Robolectric's androidx.test AARs into <build dir>/test-libs), makes R for the app and the libraries with
# Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
B=$(realpath -m "$1")
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=() packages=()
for aar in "$B"/aars/*.aar; do
    dir="$B/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$B/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$B/classes"; done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$B"/aars-test/*.aar; do
    unzip -p "$aar" classes.jar > "$B/aar/$(basename "$aar" .aar).jar"
    unzip -qo "$B/aar/$(basename "$aar" .aar).jar" -d "$B/test-libs"
done
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res[@]}" \
    "${assets[@]}" -I "$FRAMEWORK" -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=galvetec.campagnamica
PROPS
