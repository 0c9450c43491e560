#!/usr/bin/env bash
# Build step for the pom: unpacks the support library AARs, makes R and the resource apk with aapt,
# writes Robolectric's test_config.properties and the stand-in backend's TLS keystore.
set -euo pipefail
base=$1 target=$2
aars=$target/aar ex=$target/aar-exploded
mkdir -p "$ex" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() pkgs=()
# A library's resources before those of the libraries it depends on.
order="design appcompat-v7 recyclerview-v7 transition cardview-v7"
for aar in $( (for n in $order; do ls "$aars"/*."$n"-*.aar; done; ls "$aars"/*.aar) | awk '!seen[$0]++'); do
  name=$(basename "$aar" .aar)
  rm -rf "$ex/$name"; mkdir -p "$ex/$name"
  unzip -q -o "$aar" -d "$ex/$name"
  case "$name" in androidx.*) out=$target/test-libs ;; *) out=$target/classes ;; esac
  [ -f "$ex/$name/classes.jar" ] && unzip -q -o "$ex/$name/classes.jar" -d "$out"
  if [ -d "$ex/$name/res" ] && [ -n "$(ls -A "$ex/$name/res")" ] && [[ "$name" != androidx.* ]]; then
    res_args+=(-S "$ex/$name/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$ex/$name/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
if [ ! -f "$target/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
    -ext SAN=dns:app.example,dns:lms.example,dns:api.example,dns:portal.example,dns:courses.example,dns:forum-host.example,dns:backend.example -keystore "$target/standin.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias standin -keystore "$target/standin.p12" -storepass changeit -file "$target/standin.crt"
  keytool -importcert -alias standin -file "$target/standin.crt" -keystore "$target/standin-trust.p12" \
    -storetype PKCS12 -storepass changeit -noprompt
fi
