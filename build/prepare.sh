#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class path, stages the sources that
# are in the build, makes the account stand-in's RSA key pair, R and the resource apk with aapt,
# and the stand-ins' hosts file and TLS key pair. Paths are relative to the project root.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/aar-unpacked

# 1. AARs: classes.jar and libs/*.jar into the class path; androidx (test-scope) into test-classes
for aar in $(find $T/aars -name '*.aar' | sort); do
  d=$T/aar-unpacked/${aar#$T/aars/}; d=${d%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  fi
  dest=$T/classes; case $aar in */androidx/*) dest=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
done

# 2. the sources in the build: src/main/java less the staging list (build/staging.txt)
rm -rf $T/staged-src; mkdir -p $T/staged-src
cp -r src/main/java/. $T/staged-src/
grep -v '^\s*#' build/staging.txt | sed '/^\s*$/d' | while read -r f; do rm -f "$T/staged-src/$f"; done

# 3. R and the resource apk; the stand-in account centre's RSA key pair (kept across builds) puts
# its public key over the app's rsa_public_key (the first -S wins)
if [ ! -f $T/stub-account.key ]; then
  openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:1024 2>/dev/null | openssl pkcs8 -topk8 -nocrypt -outform DER -out $T/stub-account.key
fi
mkdir -p $T/generated-res/values
key=$(openssl pkey -inform DER -in $T/stub-account.key -pubout -outform DER | openssl base64 -A)
echo "<resources><string name=\"rsa_public_key\">$key</string></resources>" > $T/generated-res/values/stub_account.xml
res=(-S $T/generated-res -S src/main/res)
pkgs=info.cd120.app.doctor.lib_module:cn.org.bjca.sdk.core:com.rnfs
for d in $(find $T/aar-unpacked -mindepth 1 -name AndroidManifest.xml -printf '%h\n' | sort); do
  case $d in */androidx/*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
# committed R classes keep their numeric ids (res/values/public.xml); no second copy is made
rm -f $T/generated-sources/r/info/cd120/keyboard/R.java $T/generated-sources/r/com/tencent/rtmp/liteavsdk/R.java

# 4. Robolectric's test config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=info.cd120.app.doctor
CFG

# 5. the stand-in servers' host names point at this machine; a self-signed key pair they serve
hosts=$(grep -v '^\s*#' build/stub-hosts.txt | grep -v '^cert:' | sed '/^\s*$/d')
names=$(grep -v '^\s*#' build/stub-hosts.txt | sed 's/^cert://;/^\s*$/d')
: > $T/hosts
for h in $hosts; do echo "127.0.0.1 $h" >> $T/hosts; done
echo "127.0.0.1 localhost" >> $T/hosts
if [ ! -f $T/stub-keystore.jks ] || [ build/stub-hosts.txt -nt $T/stub-keystore.jks ]; then
  rm -f $T/stub-keystore.jks $T/stub-truststore.jks $T/stub.cer
  san=$(for h in $names; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore $T/stub-keystore.jks -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $T/stub-keystore.jks -storepass changeit -file $T/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $T/stub.cer -keystore $T/stub-truststore.jks -storepass changeit >/dev/null 2>&1
fi
