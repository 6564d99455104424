# Builds and tests the app on Robolectric, or with "start" starts it there.
set -e
mvn -q dependency:copy-dependencies
cd target/dependency
for a in *.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d ../classes; done
sed -i /lStar/d core-1*/res/values/values.xml # not in Debian's framework-res
mkdir -p ../gen
aapt p -fm --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res -S media3-session*/res \
 -S media-1*/res -S core-1*/res -I /usr/share/android-framework-res/framework-res.apk -F ../resources.ap_ -J ../gen \
 --custom-package androidx.media3.session --extra-packages androidx.core
javac -encoding UTF-8 -d ../classes -cp '../classes:*' $(find ../gen ../../src ../../stubs -name *.java)
cd ../..
[ "$1" = start ] && k=Include || k=Exclude
java -Drobolectric.usePreinstrumentedJars=false -cp 'target/classes:src/test/resources:target/dependency/*' \
 org.junit.runner.JUnitCore --filter=org.junit.experimental.categories.${k}Categories=com.vallebex.app.RadioTest\$Start \
 com.vallebex.app.RadioTest
