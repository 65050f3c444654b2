#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their classes on the
# class path (target/classes), merges their res with src/main/res through aapt, writes R for the app,
# for the SDK (cj.ad.ly) and for each library package, and tells Robolectric where the table is.
# Also makes the stand-in server's TLS key for the hosts in stubs/hosts.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools

res=()
pkgs=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*'
        done
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(cj.ad.ly)
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galtalio.weilaixi.wlx
EOF

# TLS for the stand-in server's https hosts: one key whose names are the hosts in stubs/hosts
if [ ! -f $t/stub-tls.jks ] || [ stubs/hosts -nt $t/stub-tls.jks ]; then
    rm -f $t/stub-tls.jks $t/stub-trust.jks $t/stub.crt
    san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts | sed 's/,$//')
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=$san" -keystore $t/stub-tls.jks -storepass changeit -keypass changeit 2>/dev/null
    keytool -exportcert -alias stub -keystore $t/stub-tls.jks -storepass changeit -file $t/stub.crt >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file $t/stub.crt -keystore $t/stub-trust.jks -storepass changeit >/dev/null 2>&1
fi
